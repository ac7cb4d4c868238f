/*
 * Drives the splash startup sequence and reports each step to the screen as a SplashScreenCommand
 * in one LiveData. updateData starts background requests and refreshes the city list; on
 * completion, onComplete asks for a location check. The screen then calls onSelectCity with the
 * found place, and the ViewModel picks or confirms a city in UserPreferences. It then loads
 * restaurants, which ends in either a main-screen or an error command. Every Rx subscription goes
 * into one CompositeDisposable, which onCleared disposes.
 */
package ris.chulakov.ru.ris.ui.splash.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import io.realm.Realm
import io.realm.realmDelegate
import io.reactivex.disposables.CompositeDisposable
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.location.PlaceLocationModel
import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.calculateDistance
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError

class SplashViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Both use-case fields cast the same baseUsecases() result, so that object must implement both
     * interfaces or construction throws ClassCastException.
     */
    val usecases: DictionaryUsecases = (RisApplication.appComponent.baseUsecases() as DictionaryUsecases)
    val userUsecases: UserUsecases = (RisApplication.appComponent.baseUsecases() as UserUsecases)
    private var disposable = CompositeDisposable()

    private val realm: Realm by realmDelegate()
    /**
     * Holds only the latest command, so a command set before the observer reads it is replaced by
     * the next one.
     */
    val splashScreenLiveData = MutableLiveData<SplashScreenCommand>()

    fun updateData() {
        showLoading()

        // History orders and the track id are fetched only for a logged-in user. Their results are
        // ignored and errors are only printed, so they never block the splash flow.
        if (UserPreferences.accessToken?.isNotEmpty() == true) {
            disposable.add(usecases.getHistoryOrders().subscribe({

            }, { it.printStackTrace() }))

            disposable.add(userUsecases.getTrackId().subscribe({}, { it.printStackTrace() }))
        }

        // The flow continues only when the city update completes. Its error is shown as
        // getRestaurants' is.
        disposable.add(usecases.updateCites().subscribe({ }, {
            // When parseHttpError yields null, the id falls back to -1.
            val error = parseHttpError(it)
            splashScreenLiveData.value = ShowErrorScreenCommand(id = error?.id ?: -1, message = error?.message ?: "")
        }, { onComplete() }))
    }

    fun onComplete() {
        hideLoading()
        // Emitted even when no city is stored, so the screen can supply a place through
        // onSelectCity.
        splashScreenLiveData.value = CheckLocationCommand
        if (UserPreferences.city.isNotEmpty()) {
            // Restaurants load whether social networks succeed or fail; that request only orders
            // the two calls.
            disposable.add(usecases.getSocialNetworks()
                    .subscribe({ getRestaurants() }, { it.printStackTrace(); getRestaurants() }))
        }
    }

    fun onSelectCity(place: PlaceLocationModel?) {
        // Flavour-specific shortcut: take the first city without a location lookup
        if ("demoshop".contains("raketa")) {
            val city = CityModel.findAll(realm).first()

            city?.let {
                UserPreferences.city = it.id
                UserPreferences.numberCallCenter = it.phone
                UserPreferences.selectedDistrict = it.dadataFilter

                getRestaurants()
                return
            }
        }

        when {
            UserPreferences.city.isNotEmpty() -> {
                // A city is already stored, so only the last location is recorded, as 0.0/0.0 if
                // no place was found. onComplete has already started loading restaurants.
                UserPreferences.lastLocation = LatLng(place?.latitude ?: 0.0, place?.longitude ?: 0.0)
            }
            place != null -> {
                // Takes the first city that has a name and coordinates and lies closer than
                // MAX_CITIES_DISTANCE to the place, in findAll order.
                val city = CityModel.findAll(realm).find {
                    val lat = it.latitude
                    val lng = it.longitude
                    it.name != null && lat != null && lng != null && calculateDistance(lat, lng, place.latitude, place.longitude) < Consts.MAX_CITIES_DISTANCE
                }

                city?.let {
                    UserPreferences.city = it.id
                    UserPreferences.numberCallCenter = it.phone
                    UserPreferences.selectedDistrict = it.dadataFilter

                    getRestaurants()
                } ?: kotlin.run {
                    prepareShowCityDialog()
                }
            }
            else -> {
                try {
                    // LiveData.setValue throws if called off the main thread; here that is only
                    // logged, so no command is sent.
                    splashScreenLiveData.value = ShowCityDialogCommand
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun prepareShowCityDialog() {
        try {
            splashScreenLiveData.value = ShowCityDialogCommand
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRestaurants() {
        disposable.add(usecases.getRestaurants().subscribe({
            // Any success value leads to the main screen; the loaded data itself is not read here.
            splashScreenLiveData.value = GoToMainScreenCommand
        }, { throwable ->
            throwable.printStackTrace()
            val error = parseHttpError(throwable)
            splashScreenLiveData.value = ShowErrorScreenCommand(
                    id = error?.id ?: -1,
                    message = error?.message ?: "")
        }))
    }

    override fun onCleared() {
        // Stops every pending request so no callback posts to the LiveData after the ViewModel is
        // gone.
        disposable.dispose()
    }

    fun showLoading() {

    }

    fun hideLoading() {

    }
}
