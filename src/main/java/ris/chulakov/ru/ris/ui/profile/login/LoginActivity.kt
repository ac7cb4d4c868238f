/*
 * Hosts the login and registration steps on one toolbar screen and switches between them on
 * commands from a view model. onCreate sets up the toolbar and subscribes the observer to the view
 * model's live data. Each command that arrives either does nothing, closes the screen, or places
 * the login or register fragment. The up button and the go-to-main command both finish with a
 * cancelled result.
 */
package ris.chulakov.ru.ris.ui.profile.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.jetbrains.anko.intentFor
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.BaseScreen
import ris.chulakov.ru.ris.ui.profile.login.data.EmptyLoginFlowCommand
import ris.chulakov.ru.ris.ui.profile.login.data.GoToMainScreenLoginFlowCommand
import ris.chulakov.ru.ris.ui.profile.login.data.LoginFlowCommand
import ris.chulakov.ru.ris.ui.profile.login.data.LoginFlowViewModel
import ris.chulakov.ru.ris.ui.profile.login.data.SetLoginScreenLoginFlowCommand
import ris.chulakov.ru.ris.ui.profile.login.data.SetRegisterScreenLoginFlowCommand

class LoginActivity : BaseScreen() {
    companion object {
        /**
         * The intent carries no extras, so fragments placed after this launch get null extras.
         */
        fun launch(context: Context) = context.startActivity(context.intentFor<LoginActivity>())
    }

    private val layoutId: Int = R.layout.activity_toolbar

    lateinit var loginFlowViewModel: LoginFlowViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_cancel)
        // Scoped to this activity, so the view model and its live data outlive configuration
        // changes.
        loginFlowViewModel = ViewModelProvider(this).get(LoginFlowViewModel::class.java)
        // The observer is a property set at construction, so it already exists here even though it
        // is declared below.
        loginFlowViewModel.loginFlowLiveData.observe(this, observer)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            setResult(Activity.RESULT_CANCELED)
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    val observer = object : Observer<LoginFlowCommand> {
        override fun onChanged(command: LoginFlowCommand) {
            // The empty command changes nothing, so the live data can hold a neutral value.
            when (command) {
                is EmptyLoginFlowCommand -> {}
                is GoToMainScreenLoginFlowCommand -> goToMainScreen()
                is SetLoginScreenLoginFlowCommand -> setLoginScreen()
                is SetRegisterScreenLoginFlowCommand -> setRegisterScreen()
            }
        }
    }

    fun goToMainScreen() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun setLoginScreen() {
        // The fragment is named by its class name and gets the extras the activity was launched
        // with.
        placeFragment(LoginFragment::class.java.name, intent.extras)
    }

    fun setRegisterScreen() {
        placeFragment(RegisterFragment::class.java.name, intent.extras)
    }
}
