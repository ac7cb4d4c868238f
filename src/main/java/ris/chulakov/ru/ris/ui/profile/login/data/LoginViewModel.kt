/*
 * Signs a user in with a phone number and code through UserUsecases and reports the outcome on
 * loginCommandLiveData. A login that returns both a user and an access token triggers a trackId
 * request. Only the result of that request decides between SuccessfulLoginCommand and
 * ShowLoginErrorCommand. A response without a user or token posts OnNotRegisteredCommand if a
 * register token is stored, and otherwise posts nothing.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class LoginViewModel(app: Application) : AndroidViewModel(app) {
    private val usecases: UserUsecases = RisApplication.appComponent.baseUsecases()
    val loginCommandLiveData = MutableLiveData<LoginCommand>()
    /**
     * Holds the login subscription, which each of its callbacks disposes after handling the
     * result.
     */
    var disposable: Disposable? = null
    var trackIdDisposable: Disposable? = null

    fun showLoading() {
    }

    fun hideLoading() {
    }

    /**
     * For example, "+7 999 123 45 67" goes out as "+79991234567".
     */
    fun login(phone: String, code: String) {
        // Sent without spaces, in the same form as the number the code was sent to.
        disposable = usecases.login(phone.replace("\\s+".toRegex(), ""), code)
            .subscribe(
                {
                    hideLoading()
                    if (it.user != null && it.accessToken != null) {
                        // SuccessfulLoginCommand waits for trackId; a trackId error is shown as
                        // a login error.
                        trackIdDisposable = usecases.getTrackId()
                            .subscribe(
                                {
                                    loginCommandLiveData.value = SuccessfulLoginCommand
                                    trackIdDisposable?.dispose()
                                },
                                {
                                    it.printStackTrace()
                                    // Both error paths map the throwable the same way: a missing
                                    // parsed id becomes -1 and a missing message becomes "Error".
                                    val error = parseHttpError(it, true)
                                    loginCommandLiveData.value = ShowLoginErrorCommand(
                                        id = error?.id ?: -1,
                                        message = error?.message ?: "Error"
                                    )
                                    trackIdDisposable?.dispose()
                                })
                    } else if (UserPreferences.registerToken.isNotNullOrEmpty()) {
                        loginCommandLiveData.value = OnNotRegisteredCommand
                    }
                    disposable?.dispose()
                },
                {
                    hideLoading()
                    it.printStackTrace()
                    val error = parseHttpError(it, true)
                    loginCommandLiveData.value = ShowLoginErrorCommand(
                        id = error?.id ?: -1,
                        message = error?.message ?: "Error"
                    )
                    disposable?.dispose()
                }
            )
    }
}
