/*
 * Runs a two-step phone sign-in screen: the user types a masked phone number, asks for an SMS
 * code, then types that code to log in. SendCodeViewModel and LoginViewModel post command objects
 * through LiveData, and the two observers turn each command into a change of which controls,
 * progress bars and texts are visible. Three controls start sending a code with the same raw phone
 * text: the continue button, the keyboard's Done action and the resend button. The code field
 * starts the login by itself once six digits are typed. Success and the not-registered case are
 * passed to a LoginListener taken from the host LoginActivity.
 */
package ris.chulakov.ru.ris.ui.profile.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.sapereaude.maskedEditText.MaskedEditText
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.profile.login.data.CodeSentCommand
import ris.chulakov.ru.ris.ui.profile.login.data.EmptyCommand
import ris.chulakov.ru.ris.ui.profile.login.data.EmptyLoginCommand
import ris.chulakov.ru.ris.ui.profile.login.data.ErrorOnSendingCommand
import ris.chulakov.ru.ris.ui.profile.login.data.LoginCommand
import ris.chulakov.ru.ris.ui.profile.login.data.LoginViewModel
import ris.chulakov.ru.ris.ui.profile.login.data.OnNotRegisteredCommand
import ris.chulakov.ru.ris.ui.profile.login.data.SendCodeCommand
import ris.chulakov.ru.ris.ui.profile.login.data.SendCodeViewModel
import ris.chulakov.ru.ris.ui.profile.login.data.ShowErrorCommand
import ris.chulakov.ru.ris.ui.profile.login.data.ShowLoginErrorCommand
import ris.chulakov.ru.ris.ui.profile.login.data.SuccessfulLoginCommand
import ris.chulakov.ru.ris.ui.profile.login.data.UpdateTimerCommand
import ris.chulakov.ru.ris.utils.ext.setVisible
import ris.chulakov.ru.ris.utils.views.PhoneEditText

class LoginFragment : MvpBaseFragment() {

    override val layoutResId: Int = R.layout.fragment_login

    val TAG = "OkHttp"

    private lateinit var sendCodeViewModel: SendCodeViewModel

    private lateinit var loginViewModel: LoginViewModel

    /**
     * Each send-code command is routed to one UI method. EmptyCommand, null and any other subtype
     * are ignored.
     */
    private val sendCodeObserver = object : Observer<SendCodeCommand> {
        override fun onChanged(command: SendCodeCommand?) {
            Log.d(TAG, "command = $command")
            when (command) {
                is EmptyCommand -> {
                }
                is CodeSentCommand -> {
                    codeSent()
                }
                is ShowErrorCommand -> {
                    showError(command.id, command.message, null)
                }
                is ErrorOnSendingCommand -> {
                    errorSending()
                }
                is UpdateTimerCommand -> {
                    updateTimer(command.seconds)
                }
                else -> {}
            }
        }
    }

    /**
     * After each handled command, the LiveData is set back to EmptyLoginCommand. LiveData hands
     * its latest value to an observer that registers again, for example after the view is rebuilt,
     * so without this reset the toast, the navigation or the error would repeat.
     */
    private val loginObserver = object : Observer<LoginCommand> {
        override fun onChanged(command: LoginCommand?) {
            when (command) {
                is EmptyLoginCommand -> {
                }
                is SuccessfulLoginCommand -> {
                    loginSuccessful()
                    loginViewModel.loginCommandLiveData.value = EmptyLoginCommand
                }
                is ShowLoginErrorCommand -> {
                    showError(command.id, command.message, null)
                    loginViewModel.loginCommandLiveData.value = EmptyLoginCommand
                }
                is OnNotRegisteredCommand -> {
                    onNotRegister()
                    loginViewModel.loginCommandLiveData.value = EmptyLoginCommand
                }
                else -> {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes both view models to the fragment, so they outlive view
        // recreation. Observing with viewLifecycleOwner detaches the observers when the view is
        // destroyed.
        sendCodeViewModel = ViewModelProvider(this).get(SendCodeViewModel::class.java)
        sendCodeViewModel.sendCodeLiveData.observe(viewLifecycleOwner, sendCodeObserver)

        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        loginViewModel.loginCommandLiveData.observe(viewLifecycleOwner, loginObserver)

        requireView().findViewById<android.widget.Button>(R.id.btn_send_code_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendCodeViewModel.sendCode(requireView().findViewById<PhoneEditText>(R.id.phone).text.toString())
            }
        })
        // The cast fails if the host is not a LoginActivity. The listener is set here, before the
        // view reaches STARTED, so it is already in place when the observers first receive values.
        listener = (activity as LoginActivity).loginFlowViewModel
        baseActivity?.supportActionBar?.setTitle(resources.getString(R.string.login_short_title))

        requireView().findViewById<PhoneEditText>(R.id.phone).setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PhoneEditText>(R.id.phone).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendCodeViewModel.sendCode(requireView().findViewById<PhoneEditText>(R.id.phone).text.toString())
                }
                // Returning false lets the field's own Done handling run after the code request
                // has started.
                return false
            }
        })

        requireView().findViewById<PhoneEditText>(R.id.phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // the mask shows "_" for digits not yet entered
                requireView().findViewById<Button>(R.id.continueSigInButton).isEnabled = !requireView().findViewById<PhoneEditText>(R.id.phone).text.toString().contains("_")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The watcher only reacts to later edits. The button therefore has to start disabled by
        // hand while the mask still shows placeholders.
        requireView().findViewById<android.widget.Button>(R.id.continueSigInButton).isEnabled = false

        requireView().findViewById<android.widget.Button>(R.id.continueSigInButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The progress bar replaces the button while the request runs. codeSent hides
                // both, and errorSending and showError bring the button back.
                requireView().findViewById<ProgressBar>(R.id.progressLogin).visibility = View.VISIBLE
                requireView().findViewById<android.widget.Button>(R.id.continueSigInButton).visibility = View.GONE
                sendCodeViewModel.sendCode(requireView().findViewById<PhoneEditText>(R.id.phone).text.toString())
            }
        })

        requireView().findViewById<MaskedEditText>(R.id.codeInputView).setImeOptions(EditorInfo.IME_ACTION_SEND)
        requireView().findViewById<MaskedEditText>(R.id.codeInputView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // drop the mask's dashes; log in once the whole code is typed
                val code = requireView().findViewById<MaskedEditText>(R.id.codeInputView).text!!.filter { !it.equals('-') }.toString()
                // More than five characters means six or more digits. With "123-456" the length is
                // 6, so the login starts.
                if (code.length > 5) {
                    // Hiding code_container below makes this check false while the login request
                    // is pending. Digits typed during that time therefore cannot start a second
                    // login.
                    if (requireView().findViewById<LinearLayout>(R.id.code_container).visibility == View.VISIBLE) {
                        requireView().findViewById<ProgressBar>(R.id.progressCodeSend).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.code_container).visibility = View.GONE
                        loginViewModel.login(requireView().findViewById<PhoneEditText>(R.id.phone).text.toString(), code)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<TextView>(R.id.codeRequestDescription).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requireView().findViewById<TextView>(R.id.codeRequestDescription).visibility = View.GONE
            }

        })
    }

    /**
     * Moves the screen to the code-entry stage. The phone field is disabled, so the number later
     * passed to login is the one the code was sent to. Resend stays disabled until updateTimer
     * receives null.
     */
    fun codeSent() {
        requireView().findViewById<TextView>(R.id.phone_title).setVisible(false)
        requireView().findViewById<LinearLayout>(R.id.code_container).setVisible(true)
        requireView().findViewById<PhoneEditText>(R.id.phone).isEnabled = false
        requireView().findViewById<Button>(R.id.btn_send_code_again).isEnabled = false

        requireView().findViewById<Button>(R.id.continueSigInButton).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressLogin).visibility = View.GONE
    }

    /**
     * A non-null value is formatted into the countdown text, for example 42 seconds into
     * code_request_description. Null means the countdown has finished: the text is cleared and
     * resend is enabled again.
     */
    fun updateTimer(seconds: Long?) {
        if (seconds != null) {
            requireView().findViewById<TextView>(R.id.tv_auth_code_sms_repeat).text = String.format(resources.getString(R.string.code_request_description), seconds)
        } else {
            requireView().findViewById<TextView>(R.id.tv_auth_code_sms_repeat).text = ""
            requireView().findViewById<Button>(R.id.btn_send_code_again).isEnabled = true
        }
    }

    /**
     * Undoes the continue-button click so the user can try sending again.
     */
    fun errorSending() {
        requireView().findViewById<ProgressBar>(R.id.progressLogin).visibility = View.GONE
        requireView().findViewById<Button>(R.id.continueSigInButton).visibility = View.VISIBLE
    }

    /**
     * The visibility of progressCodeSend tells which stage failed. If it is visible, a login
     * request was pending, so the code container comes back. Otherwise the send-code request
     * failed, so the continue button returns. The throwable is always passed to the base class as
     * null. Clearing the code leaves fewer than six characters, so the watcher does not start a
     * login.
     */
    override fun showError(errorResId: Int, errorMessage: CharSequence?, error: Throwable?) {
        super.showError(errorResId, errorMessage, null)
        requireView().findViewById<MaskedEditText>(R.id.codeInputView).setText("")
        if (requireView().findViewById<ProgressBar>(R.id.progressCodeSend).visibility == View.VISIBLE) {
            requireView().findViewById<ProgressBar>(R.id.progressCodeSend).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.code_container).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressLogin).visibility = View.GONE
            requireView().findViewById<Button>(R.id.continueSigInButton).visibility = View.VISIBLE
        }
    }

    /**
     * The toast is shown first. If no listener is set, only the toast appears.
     */
    fun loginSuccessful() {
        Toast.makeText(activity, "авторизация прошла успешно", Toast.LENGTH_SHORT).show()
        listener?.onSignIn()
    }

    private var listener: LoginListener? = null

    /**
     * Hands the not-registered case to the listener. If no listener is set, nothing happens.
     */
    fun onNotRegister() {
        listener?.openRegistration()
    }

    /**
     * Callbacks to the flow that hosts this screen: onSignIn after a successful login,
     * openRegistration when the number is not registered.
     */
    interface LoginListener {

        fun onSignIn()
        fun openRegistration()
    }
}
