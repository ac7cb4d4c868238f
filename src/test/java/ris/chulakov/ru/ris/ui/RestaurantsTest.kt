/*
 * Exercises the restaurants tab of HomeActivity, with its list and map pages, and
 * RestaurantDetailsScreen against the test backend. setUp sets the city to "2" and loads the
 * restaurants before any screen is built. openRestaurants taps the tab, advances the main looper
 * in 100 ms steps until a child fragment of the wanted type has a view, and returns that view for
 * the shown and tap helpers. The device position comes from placeDevice, and the map camera is
 * read back through getMapAsync on the SupportMapFragment found inside the page. Reviews sent from
 * the feedback screen are read back out of the backend server by reflection.
 */
package ris.chulakov.ru.ris.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import io.realm.getRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.placeDevice
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.shown
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.profile.FeedbackScreen
import ris.chulakov.ru.ris.ui.restaurants.ListRestaurantFragment
import ris.chulakov.ru.ris.ui.restaurants.MapRestaurantFragment
import ris.chulakov.ru.ris.ui.restaurants.RestaurantDetailsScreen
import ris.chulakov.ru.ris.ui.restaurants.RestaurantsFragment
import ris.chulakov.ru.ris.waitUntil
import stub.backend.BackendServer
import java.time.Duration

/** Jobs 11 and 12: the restaurants tab with its list and map, and a restaurant's details with a feedback on it. */
@RunWith(RobolectricTestRunner::class)
class RestaurantsTest {

    /**
     * A getter, so each test sees the application Robolectric created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
        // As the splash does once the city is known.
        (RisApplication.appComponent.baseUsecases() as DictionaryUsecases).getRestaurants().await()
    }

    /** Taps the tab, lets the clock run past its one-second placeholder, and gives the page of the type asked for. */
    private inline fun <reified Page : Fragment> HomeActivity.openRestaurants(): View {
        window.decorView.tap("Рестораны")
        var page: Fragment? = null
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The page lives in RestaurantsFragment's child fragment manager; until that fragment
            // is in container_fragments the safe cast gives null and the loop goes on.
            page = (supportFragmentManager.findFragmentById(R.id.container_fragments) as? RestaurantsFragment)
                    ?.childFragmentManager?.fragments?.filterIsInstance<Page>()?.singleOrNull()
            // A fragment that is found but not yet created has no view, so the loop also waits for
            // its view to exist.
            page?.view != null
        }
        // page is assigned inside the lambda, so it is read with !! once waitUntil has seen it
        // non-null.
        return page!!.requireView()
    }

    @Test
    fun theNearestIsListedFirstAMarkerOnTheMapOpensItsRestaurantAndMyLocationCentresTheDevice() {
        // The device is placed at these coordinates; the list below must then rank РИС на Красной
        // as nearest.
        placeDevice(45.0441, 38.9771)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The map page takes the location; the list shows it from the next visit on.
        home.openRestaurants<MapRestaurantFragment>()
        home.window.decorView.tap("Меню")

        val list = home.openRestaurants<ListRestaurantFragment>()
        // list_near must show exactly the nearest restaurant's name and address, and list_other
        // the remaining restaurant.
        waitUntil { list.findViewById<View>(R.id.list_near)!!.shown() == listOf("РИС на Красной", "Краснодар, улица Красная, 109") }
        assertEquals(listOf("РИС в Гидрострое", "Краснодар, улица Старокубанская, 118"), list.findViewById<View>(R.id.list_other)!!.shown())

        val map = home.openRestaurants<MapRestaurantFragment>()
        // Marker texts appear among the shown texts; containsAll ignores anything else on the
        // page.
        assertTrue(map.shown().containsAll(listOf("Краснодар, улица Красная, 109", "Краснодар, улица Старокубанская, 118")))
        map.tap("Краснодар, улица Старокубанская, 118")
        // The address tap goes to the marker first; the tap on the name is what must start
        // RestaurantDetailsScreen.
        map.tap("РИС в Гидрострое")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RestaurantDetailsScreen::class.java.name, started.component!!.className)
        // 22 is the id the test expects for the restaurant on Старокубанская.
        assertEquals("22", started.getStringExtra("extra::restaurant_id"))

        // "Моё местоположение" brings the camera from the marker back to the device.
        map.findViewById<View>(R.id.location_button)!!.performClick()
        var camera: LatLng? = null
        // getMapAsync can call back later, so camera is polled; the expected target is exactly the
        // placeDevice point, not the marker.
        FragmentManager.findFragment<SupportMapFragment>(map.findViewById<View>(R.id.map)!!).getMapAsync { camera = it.cameraPosition.target }
        waitUntil { camera != null }
        assertEquals(LatLng(45.0441, 38.9771), camera)
    }

    /** The reviews the backend stand-in has kept. */
    private fun reviews(): List<*> {
        // Reaches the private store field of BackendServer and its private reviews method by
        // reflection, with access forced on both.
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestBackend.server)
        return store.javaClass.getDeclaredMethod("reviews").apply { isAccessible = true }.invoke(store) as List<*>
    }

    @Test
    fun detailsShowHoursAndPhotosCallAndSendAFeedbackToTheBackend() {
        RestaurantDetailsScreen.launch(app, "21")
        // launch only starts an intent; the next started intent is then built into the activity by
        // hand.
        val details = Robolectric.buildActivity(RestaurantDetailsScreen::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = details.window.decorView
        // The address appears once the details have loaded; the hours and the two photos are
        // checked only after it.
        waitUntil { root.shown().contains("Краснодар, улица Красная, 109") }
        assertTrue(root.shown().containsAll(listOf("10:00-23:00", "10:00-00:00")))
        assertEquals(2, root.findViewById<ViewPager>(R.id.restaurantImagePager)!!.adapter!!.count)

        root.tap("+7 (861) 200-20-21")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            // The dial intent carries the number as displayed, spaces and brackets included, after
            // tel:.
            assertEquals("tel:+7 (861) 200-20-21", it.data.toString())
        }

        root.tap("Оставить отзыв")
        val feedback = Robolectric.buildActivity(FeedbackScreen::class.java, shadowOf(app).nextStartedActivity).setup().get()
        feedback.findViewById<EditText>(R.id.userComment)!!.setText("Очень уютно")
        feedback.findViewById<View>(R.id.fifthStar)!!.performClick()
        feedback.window.decorView.tap("Отправить")
        // The screen is awaited to finish before the backend's stored reviews are read.
        waitUntil { feedback.isFinishing }
        // Reviews are matched by their string form: restaurant id 21, the typed comment, and mark
        // 5 from the fifth star.
        assertTrue(reviews().map { it.toString() }.any {
            it.contains("\"restaurantId\":\"21\"") && it.contains("Очень уютно") && it.contains("\"mark\":5")
        })
    }

    @Test
    fun aRestaurantWithoutCoordinatesLeavesTheMapOnTheOthers() {
        // Only id, name, address and orderNumber are set, so restaurant 29 keeps RestaurantModel's
        // default coordinates; it is written before the map is built.
        getRealm().executeTransaction { it.copyToRealmOrUpdate(RestaurantModel().apply { id = "29"; name = "РИС на Северной"; address = "Краснодар, улица Северная, 1"; orderNumber = 2 }) }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val map = home.openRestaurants<MapRestaurantFragment>()
        var camera: CameraPosition? = null
        FragmentManager.findFragment<SupportMapFragment>(map.findViewById<View>(R.id.map)!!).getMapAsync { camera = it.cameraPosition }
        waitUntil { camera != null }
        // The camera target must lie within 0.1 of latitude 45.05, where the test expects the
        // other restaurants, rather than at restaurant 29's defaults.
        assertEquals(45.05, camera!!.target.latitude, 0.1)
        // Restaurant 29's address must not appear among the map's texts.
        assertEquals(false, "Краснодар, улица Северная, 1" in map.shown())
    }
}
