/*
 * Drives the profile screen by sending UserProfileCommand values through one LiveData. When that
 * LiveData gains its first active observer, it loads the first stored UserModel, listens for
 * changes to it and calls updateState. When it loses its last observer, it stops listening.
 * updateState, on load and on each user change, emits the login state, the user name and the city
 * name in sequence. The view calls changeCity and clearOrder on demand.
 */
package ris.chulakov.ru.ris.ui.profile.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import io.realm.Realm
import io.realm.SafeRealmChangeListener
import io.realm.realmDelegate

import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.UserModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases

class UserProfileViewModel(app: Application) : AndroidViewModel(app) {
    private val realm: Realm by realmDelegate()
    /**
     * Latest user row, or null when none is stored; set by onActive and by the change listener.
     */
    private var userModel: UserModel? = null
    /**
     * The cast throws ClassCastException if the component returns a different use case type.
     */
    val usecases =
            RisApplication
                    .appComponent
                    .baseUsecases() as DictionaryUsecases

    /**
     * Reruns updateState with the changed user, so the view follows edits to the stored user while
     * it observes.
     */
    private var userChangeListener = object : SafeRealmChangeListener<UserModel>() {
        override fun onModelChanged(model: UserModel) {
            userModel = model
            updateState()
        }
    }

    val userProfileLiveData = UserProfileLiveData()

    /**
     * Sets the value up to three times in a row, so an active observer gets each command in order,
     * while one attaching later sees only the last, SetCityNameCommand. Example: with a token, a
     * stored user and a known city, the observer gets SetUserCommand, SetUserNameCommand, then
     * SetCityNameCommand with that city's name.
     */
    private fun updateState() {
        if(UserPreferences.accessToken.isNullOrEmpty()) {
            userProfileLiveData.value = SetLoginCommand
        } else {
            userProfileLiveData.value = SetUserCommand
        }

        // The name comes from UserPreferences, not from the model; the model only decides whether
        // it is sent.
        if(userModel != null) {
            userProfileLiveData.value = SetUserNameCommand(UserPreferences.userName)
        }

        // An unknown or unset city id yields a null name.
        userProfileLiveData.value = SetCityNameCommand(
                CityModel.findById(realm, UserPreferences.city)?.name)
    }

    fun changeCity() {
        try {
            // Copies every stored city into a list for the dialog; on failure the exception is
            // printed and no command is sent.
            userProfileLiveData.value = ShowCityDialogCommand(CityModel.findAll(realm).toList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearOrder() {
        try {
            realm.beginTransaction()
            // Deletes every OrderModel row in one transaction.
            realm.where(OrderModel::class.java).findAll().deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Throwable) {
            // On failure, an open transaction is cancelled so the Realm is not left mid-write, and
            // the error then reaches the caller.
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            throw e
        }
    }

    /**
     * Loads the user when observation starts and detaches the listener when it stops, so changes
     * are tracked only while the screen observes.
     */
    inner class UserProfileLiveData : MutableLiveData<UserProfileCommand>() {
        override fun onActive() {
            userModel =
                    try {
                        realm.beginTransaction()
                        val user = realm.where(UserModel::class.java).findFirst()
                        realm.commitTransaction()
                        user
                    } catch (e: Throwable) {
                        if (realm.isInTransaction) {
                            realm.cancelTransaction()
                        }
                        throw e
                    }

            // With no user row there is no listener and no user name command.
            userModel?.addChangeListener(userChangeListener)
            updateState()
        }

        override fun onInactive() {
            userModel?.removeChangeListener(userChangeListener)
        }
    }
}
