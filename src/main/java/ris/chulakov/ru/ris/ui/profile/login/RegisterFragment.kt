/*
 * Registration screen for a user whose phone number is already stored. It shows that number,
 * enables the sign-up button only when email, name and the agreement switch pass checks, and asks
 * a fragment-scoped RegisterViewModel to register. Results come back as RegisterCommand values
 * through registerLiveData. On success it shows a toast and calls RegisterListener.onSignIn on the
 * host activity's login flow view model. The view model and listener are set in onViewCreated,
 * before any UI listener is attached.
 */
package ris.chulakov.ru.ris.ui.profile.login

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.fragment_register.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.profile.login.data.EmptyRegisterCommand
import ris.chulakov.ru.ris.ui.profile.login.data.OnRegisterSuccessRegisterCommand
import ris.chulakov.ru.ris.ui.profile.login.data.RegisterCommand
import ris.chulakov.ru.ris.ui.profile.login.data.RegisterViewModel
import ris.chulakov.ru.ris.ui.profile.login.data.ShowRegisterErrorCommand

class RegisterFragment : MvpBaseFragment() {
    override val layoutResId: Int = R.layout.fragment_register
    var listener: RegisterListener? = null

    /**
     * Each handled command is replaced at once with EmptyRegisterCommand, because LiveData hands
     * its last value to every new observer; without the reset a recreated view would repeat the
     * toast, the sign-in or the error.
     */
    private val registerObserver: Observer<RegisterCommand> = Observer {
        when (it) {
            EmptyRegisterCommand -> {
            }
            is OnRegisterSuccessRegisterCommand -> {
                onRegisterSuccess()
                registerViewModel.registerLiveData.value = EmptyRegisterCommand
            }
            is ShowRegisterErrorCommand -> {
                showError(it.id, it.message, null)
                registerViewModel.registerLiveData.value = EmptyRegisterCommand
            }
        }
    }

    private lateinit var registerViewModel: RegisterViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userPhoneTitle.text = UserPreferences.phoneNumber
        // Assumes the host is LoginActivity, and any other activity makes this cast throw; a
        // successful registration is routed to its loginFlowViewModel.
        listener = (activity as LoginActivity).loginFlowViewModel
        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // Observed with the view lifecycle, so the observer detaches when the view is destroyed
        // even if the fragment itself survives.
        registerViewModel.registerLiveData.observe(viewLifecycleOwner, registerObserver)
        setUiListeners()
        if ("brandalpha".contains("brandbeta")) {
            promocodeRegisterContainer.visibility = View.GONE
        }
    }

    private fun setUiListeners() {
        // Starts disabled, and only checkEmptyFields turns it on; that runs on focus changes of
        // the two fields and on switch toggles, not on each typed character.
        signUp.isEnabled = false
        signUp.setOnClickListener {
            // Rechecks the non-empty fields and the switch at click time but not the email format,
            // which only checkEmptyFields tests; the promo code may be empty.
            if (emailRegister.text.toString().isNotEmpty()
                && nameRegister.text.toString().isNotEmpty()
                && userAgreementSwich.isChecked
            ) {
                registerViewModel.register(
                    name = nameRegister.text.toString(),
                    email = emailRegister.text.toString(),
                    promo = promocodeRegister.text.toString()
                )
            }
        }

        emailRegister.setOnFocusChangeListener { _, _ -> checkEmptyFields() }
        nameRegister.setOnFocusChangeListener { _, _ -> checkEmptyFields() }
        userAgreementSwich.setOnCheckedChangeListener { _, _ -> checkEmptyFields() }
    }

    private fun checkEmptyFields() {
        signUp.isEnabled = emailRegister.text.isNotEmpty()
                && nameRegister.text.isNotEmpty()
                && userAgreementSwich.isChecked
                && emailRegister.text.isNotEmpty()
                && emailRegister.text.toString().isEmailValid()
    }

    private fun onRegisterSuccess() {
        Toast.makeText(
            activity,
            "регистрация прошла успешно",
            Toast.LENGTH_SHORT
        ).show()
        listener?.onSignIn()
    }

    interface RegisterListener {
        fun onSignIn()
    }
}

fun CharSequence.isEmailValid(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
