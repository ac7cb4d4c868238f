/*
 * Drives the restaurant list and map by pushing a series of commands through a single LiveData.
 * When that LiveData gains an active observer, update reads every restaurant from Realm and emits,
 * in order, the full list, those within 1000 metres of the stored last location, the rest, and an
 * open command for the first one. setValue delivers to active observers synchronously, so each
 * command reaches them before the next replaces it.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import io.realm.realmDelegate
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.view.RestaurantData
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases

class RestaurantListViewModel(app: Application): AndroidViewModel(app) {
    val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val realm by realmDelegate()
    /**
     * Cache read by clickRestaurant; it stays empty until update has run.
     */
    private var restaurants = emptyList<RestaurantData>()

    val restaurantLiveData = RestaurantLiveData()

    fun update() {
        try {
            // If the read fails, the previous cached list is kept and re-emitted below.
            restaurants = RestaurantModel.findAll(realm).map { it.map() }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        restaurantLiveData.value = SetItemsRestaurantListCommand(restaurants)

        // Restaurants within 1000 metres of the last known location
        val nearest = restaurants.filter { calculationDistanceByCoord(it.latitude ?: 0.0, it.longitude ?: 0.0) <= 1000 }

        restaurantLiveData.value = SetNearestRestaurantListCommand(nearest)

        // Together with nearest this splits the list: exactly 1000 metres counts as nearest, and a
        // missing coordinate is measured as 0.0.
        val other = restaurants.filter { calculationDistanceByCoord(it.latitude ?: 0.0, it.longitude ?: 0.0) > 1000 }

        restaurantLiveData.value = SetOtherRestaurantListCommand(other)

        if (restaurants.isNotEmpty()) {
            restaurantLiveData.value = OpenRestaurantRestaurantListCommand(restaurants[0])
        }
    }

    /**
     * Returns metres from the stored last location, which Location.distanceBetween writes into the
     * first array slot.
     */
    private fun calculationDistanceByCoord(endPointLat: Double, endPointLon: Double): Double {
        val distanceResults = FloatArray(1)
        val lastLocation = UserPreferences.lastLocation
        Location.distanceBetween(lastLocation.latitude,
                lastLocation.longitude,
                endPointLat, endPointLon, distanceResults)
        return distanceResults[0].toDouble()
    }

    fun setLocation(location: LatLng) {
        UserPreferences.lastLocation = location
    }

    fun location() {
        restaurantLiveData.value = MoveToLocationRestaurantListCommand(UserPreferences.lastLocation)
    }

    fun clickRestaurant(location: LatLng) {
        // Matches by exact double equality, so the coordinates passed in must equal the stored
        // ones; the first match wins.
        val data = restaurants.find { it.latitude == location.latitude && it.longitude == location.longitude }

        if (data != null) {
            restaurantLiveData.value = OpenRestaurantRestaurantListCommand(data)
        }
    }

    inner class RestaurantLiveData: MutableLiveData<RestaurantListCommand>() {

        /**
         * Runs whenever observers go from none to active, so returning to the screen reloads from
         * Realm.
         */
        override fun onActive() {
            super.onActive()

            update()
        }
    }
}
