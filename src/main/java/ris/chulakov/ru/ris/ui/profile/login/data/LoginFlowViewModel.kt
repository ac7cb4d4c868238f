/*
 * Picks the login flow's screen from the stored access token and switches to registration or the
 * main screen when the login and register fragments call back. Its LoginFlowLiveData loads the
 * first stored UserModel from Realm when it gains an active observer. It re-evaluates the state on
 * each change of that model and drops the listener when no observer is active.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.realm.Realm
import io.realm.SafeRealmChangeListener
import io.realm.realmDelegate
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.UserModel
import ris.chulakov.ru.ris.ui.profile.login.LoginFragment
import ris.chulakov.ru.ris.ui.profile.login.RegisterFragment
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class LoginFlowViewModel constructor(
    app: Application
) : AndroidViewModel(app),
    LoginFragment.LoginListener, RegisterFragment.RegisterListener {

    private val realm: Realm by realmDelegate()
    private var userModel: UserModel? = null
    /**
     * Stores the updated model and re-runs updateState, so a change to the stored user can move
     * the flow to the main screen once a token is saved.
     */
    private var userChangeListener = object : SafeRealmChangeListener<UserModel>() {
        override fun onModelChanged(model: UserModel) {
            userModel = model
            updateState()
        }
    }

    val loginFlowLiveData = LoginFlowLiveData()

    /**
     * A non-empty access token leads to the main screen; a null or empty one leads to the login
     * screen.
     */
    private fun updateState() {
        if (UserPreferences.accessToken.isNotNullOrEmpty()) {
            loginFlowLiveData.value = GoToMainScreenLoginFlowCommand
        } else {
            loginFlowLiveData.value = SetLoginScreenLoginFlowCommand
        }
    }

    override fun openRegistration() {
        loginFlowLiveData.value = SetRegisterScreenLoginFlowCommand
    }

    override fun onSignIn() {
        loginFlowLiveData.value = GoToMainScreenLoginFlowCommand
    }

    inner class LoginFlowLiveData : MutableLiveData<LoginFlowCommand>() {
        override fun onActive() {
            val model: UserModel?
            try {
                // The query runs inside a transaction; on failure the transaction is cancelled and
                // the error rethrown, so none is left open.
                realm.beginTransaction()
                model = realm.where(UserModel::class.java).findAll().firstOrNull()
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
            userModel = model
            // No listener is added when no UserModel is stored, but updateState still runs once.
            userModel?.addChangeListener(userChangeListener)
            updateState()
        }

        override fun onInactive() {
            userModel?.removeAllChangeListeners()
            userModel = null
        }
    }
}
