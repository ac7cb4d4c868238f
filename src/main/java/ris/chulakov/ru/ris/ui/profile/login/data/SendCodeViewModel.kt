/*
 * Requests a confirmation code for a phone number and drives the screen through SendCodeCommand
 * values on sendCodeLiveData. sendCode stores the raw phone in UserPreferences, strips it and
 * calls the use case. A response whose id is null counts as sent, and any other id counts as an
 * error. A positive floodWait then starts a CountDownTimer whose ticks post the remaining seconds
 * and whose finish posts null. onCleared cancels that timer so no countdown outlives the view
 * model.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

import android.app.Application
import android.os.CountDownTimer

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.utils.Consts

class SendCodeViewModel(app: Application) : AndroidViewModel(app) {

    val usecases = RisApplication.appComponent.baseUsecases() as UserUsecases

    val sendCodeLiveData = MutableLiveData<SendCodeCommand>()

    private var timer: CountDownTimer? = null
    private var disposable: Disposable? = null

    fun sendCode(phone: String) {
        // The raw input is saved before stripping, so the stored number keeps its spaces.
        UserPreferences.phoneNumber = phone

        // Whitespace goes by regex, but the second replace is literal text and drops only an
        // adjacent "()" pair. For example, "+7 (916) 123" becomes "+7(916)123".
        val number = phone
            .replace("\\s+".toRegex(), "")
            .replace("()", "")

        disposable = usecases.sendCode(PhoneModel(number))
            .subscribe({
                when(it.id){
                    // A null id means the code was sent, and a missing expiresIn or leftAttempts
                    // defaults to 0.
                    null -> {

                        sendCodeLiveData.value = CodeSentCommand(it.expiresIn ?: 0, it.leftAttempts ?: 0)
                    }
                    else -> {
                        sendCodeLiveData.value = ShowErrorCommand(Consts.OTHER_ERROR, it.message ?: "Error")
                    }
                }

                // The wait check runs after either branch, so an error response with floodWait 30
                // still starts a 30-second countdown. A zero or negative wait starts none.
                if (it.floodWait != null){
                    if (it.floodWait > 0){
                        startTimer(it.floodWait)
                    }
                }
                disposable?.dispose()
            }, { e: Throwable ->
                hideLoading()
                // ErrorOnSendingCommand is posted first. For an unresolved host, a
                // ShowErrorCommand with ERROR_CONNECTION and empty text follows and becomes the
                // current value.
                sendCodeLiveData.value = ErrorOnSendingCommand
                if (e is UnknownHostException) {
                    if (e.message?.contains("Unable to resolve host") == true) {
                        sendCodeLiveData.value = ShowErrorCommand(Consts.ERROR_CONNECTION, "")
                    }
                }

                e.printStackTrace()
                disposable?.dispose()
            })
    }

    private fun startTimer(timeWait: Long){
        // timeWait is in seconds: 30 gives a 30000 ms timer ticking every 1000 ms. A countdown
        // still running is replaced, not left posting beside the new one.
        timer?.cancel()
        timer = object : CountDownTimer(timeWait * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 29500 ms left reports 29 seconds.
                sendCodeLiveData.value = UpdateTimerCommand(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // A null seconds value tells observers that the wait has ended.
                sendCodeLiveData.value = UpdateTimerCommand(null)
            }
        }
        timer?.start()
    }

    override fun onCleared() {
        // Cancelling stops pending ticks, so none post after the view model is cleared.
        timer?.cancel()
        super.onCleared()
    }

    fun showLoading() {
    }

    fun hideLoading() {
    }
}
