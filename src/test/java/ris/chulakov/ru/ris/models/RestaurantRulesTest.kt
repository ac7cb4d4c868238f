/*
 * Checks two restaurant rules on a Robolectric device: which restaurants the list's view model
 * reports as near a location, and which working-hours entries end up in a restaurant's cached
 * weekday and weekend strings. The first test fills the cache through the real usecases for city
 * "2" and then reads the view model's LiveData. The second builds a model in memory and passes it
 * through cacheModel inside a Realm transaction.
 */
package ris.chulakov.ru.ris.models

import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmList
import io.realm.getRealm
import io.realm.performTransaction
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.cachers.cacheModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.restaurants.data.RestaurantListCommand
import ris.chulakov.ru.ris.ui.restaurants.data.RestaurantListViewModel
import ris.chulakov.ru.ris.ui.restaurants.data.SetNearestRestaurantListCommand

/** The rules the restaurants rest on: which are near, and which days' hours are shown. */
@RunWith(RobolectricTestRunner::class)
class RestaurantRulesTest {

    @Before
    fun setUp() {
        // The value is unused; the line runs only for what reading the property does, and it comes
        // before any usecase call.
        TestBackend.server
    }

    @Test
    fun aRestaurantIsNearWithinAKilometreOfTheLastLocation() {
        UserPreferences.city = "2"
        (RisApplication.appComponent.baseUsecases() as DictionaryUsecases).getRestaurants().await()
        val model = RestaurantListViewModel(RuntimeEnvironment.getApplication())
        // Due north of "РИС на Красной" (45.044, 38.977), where a thousandth of a degree is about 111 m.
        fun nearFrom(latitude: Double): List<String> {
            model.setLocation(LatLng(latitude, 38.977))
            var near: List<String>? = null
            val observer = Observer<RestaurantListCommand> { if (it is SetNearestRestaurantListCommand) near = it.items.map { r -> r.id } }
            // observeForever hands a new observer the latest value at once, so adding and then
            // removing it reads whatever command setLocation left. If that command is of another
            // kind, near stays null and the !! throws.
            model.restaurantLiveData.observeForever(observer)
            model.restaurantLiveData.removeObserver(observer)
            return near!!
        }

        // 8.1 thousandths of a degree is about 899 m, inside the kilometre, so "21" is near. 9.9
        // thousandths is about 1099 m, just outside, so the list is empty.
        assertEquals(listOf("21"), nearFrom(45.044 + 0.0081))
        assertEquals(emptyList<String>(), nearFrom(45.044 + 0.0099))
    }

    @Test
    fun weekdayHoursAreTheFirstDaysAndWeekendHoursTheSixthDays() {
        // Each day gets its own hours, day d running from "0d:00" to "2d:00", so the result shows
        // which entry was used: day 1 gives 01:00-21:00 and day 6 gives 06:00-26:00. The "26:00"
        // coming through shows the times are carried as text.
        val week = (1..7).map { day -> TimeModel().apply { start = "0$day:00"; end = "2$day:00" } }
        val restaurant = RestaurantModel().apply { id = "1"; workingHours = RealmList(*week.toTypedArray()) }

        val cached = getRealm().performTransaction { cacheModel(this, restaurant, 0) }

        assertEquals("01:00-21:00", cached.workWeekdayTime)
        assertEquals("06:00-26:00", cached.workWeekendTime)
    }
}
