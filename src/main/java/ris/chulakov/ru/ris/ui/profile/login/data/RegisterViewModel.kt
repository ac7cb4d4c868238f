/*
 * Runs the registration request and reports its outcome as RegisterCommand values on
 * registerLiveData. register subscribes to the use case, and a true result leads onNext into a
 * second request. Whether a track id is already stored decides which request that is, and only its
 * success posts the success command. A failed registration posts an error command. A false result
 * or a failing second request posts nothing.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.Disposable

import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class RegisterViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Both use-case fields come from the same baseUsecases() method cast to different types. A
     * cast that does not hold throws ClassCastException when the view model is built.
     */
    val usecases = RisApplication.appComponent.baseUsecases() as UserUsecases

    val dictionaryUsecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases

    /**
     * Holds the follow-up request from onNext, so its own callbacks can dispose it after their
     * single result.
     */
    private var disposable: Disposable? = null

    val registerLiveData = MutableLiveData<RegisterCommand>()

    fun register(name: String, email: String, promo: String) {
        usecases.register(name, email, promo).subscribe({
            onNext(it)
        }, {
            it.printStackTrace()
            // parseHttpError may give null, and the command then falls back to id -1 and message
            // "Error".
            val error = parseHttpError(it, true)
            registerLiveData.value = ShowRegisterErrorCommand(error?.id ?: -1, error?.message ?: "Error")
        })
    }

    private fun onNext(result: Boolean) {
        // A false result falls through with no command posted.
        if (result) {
            // With a stored track id, getBucketByTrack runs; otherwise getTrackId is requested
            // first. Either success posts the same success command.
            if (UserPreferences.trackId.isNotNullOrEmpty()) {
                disposable = dictionaryUsecases.getBucketByTrack()
                    .subscribe({
                        registerLiveData.value = OnRegisterSuccessRegisterCommand
                        disposable?.dispose()
                    }, { e ->
                        e.printStackTrace()
                        disposable?.dispose()
                    })
            } else {
                disposable = usecases.getTrackId()
                    .subscribe({
                        registerLiveData.value = OnRegisterSuccessRegisterCommand
                        disposable?.dispose()
                    }, { e ->
                        e.printStackTrace()
                        disposable?.dispose()
                    })
            }
        }
    }
}
