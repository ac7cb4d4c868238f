/*
 * Drives the home screen's bottom tabs under Robolectric and checks which fragment each tap puts
 * in the container. One test walks every tab in turn, and one recreates the activity and expects
 * the open tab back. A third adds a dish twice through the activity's sendOrder and looks for the
 * cart total among the screen's texts.
 */
package ris.chulakov.ru.ris.ui

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.menu.list.MenuFragment
import ris.chulakov.ru.ris.ui.news.list.NewsFragment
import ris.chulakov.ru.ris.ui.profile.ProfileFragment
import ris.chulakov.ru.ris.ui.restaurants.RestaurantsPlaceholder
import ris.chulakov.ru.ris.ui.trash.bucket.BucketFragment
import ris.chulakov.ru.ris.waitUntil

/** Job 3: the home screen's tabs, and the cart's price on its tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    /**
     * The fragment now in the home container, or null before one is placed.
     */
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.container_fragments)

    @Test
    fun eachTabPlacesItsScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = home.window.decorView
        root.tap("Меню")
        // Tapping Меню first gives the walk a known start, whatever tab the home opens on.
        waitUntil { home.shown() is MenuFragment }

        // Меню comes last, so every tab is also left once and the walk ends where it began.
        for ((tab, screen) in listOf("Рестораны" to RestaurantsPlaceholder::class.java, "Корзина" to BucketFragment::class.java,
                "Новости" to NewsFragment::class.java, "Профиль" to ProfileFragment::class.java, "Меню" to MenuFragment::class.java)) {
            root.tap(tab)
            waitUntil { screen.isInstance(home.shown()) }
        }
    }

    @Test
    fun aRecreatedHomeKeepsItsTab() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().window.decorView.tap("Новости")
        waitUntil { controller.get().shown() is NewsFragment }

        controller.recreate()
        waitUntil { controller.get().shown() != null }
        // The wait above ends on any fragment. This check then requires it to be the restored news
        // fragment, not a default tab.
        assertTrue(controller.get().shown() is NewsFragment)
        // The bar's selected index must stay the same too, so the bar and the container agree
        // after recreation.
        assertEquals(3, controller.get().requireViewById<AHBottomNavigation>(R.id.bottomNavigationView).currentItem)
    }

    @Test
    fun theCartTabShowsTheCartsTotal() {
        val dish = (RisApplication.appComponent.baseUsecases() as DictionaryUsecases).getMenu().await()
                .flatMap { it.dishes.orEmpty() }.first()
        val price = dish.variations!!.first()!!.price!!
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        var done = false
        // The first callback sets done to true and the second sets it to false. Each wait
        // therefore needs its own answer, and the second wait cannot pass on the first's value.
        home.sendOrder(dish.variations!!.first()!!.id) { done = true }
        waitUntil { done }

        assertTrue(home.window.decorView.texts().any { it.text.toString() == "$price ₽" })
        home.sendOrder(dish.variations!!.first()!!.id) { done = false }
        waitUntil { !done }
        // With price p, the screen shows "p ₽" after one add and "2p ₽" after two. Exactly one
        // view may show the doubled total.
        assertEquals(1, home.window.decorView.texts().count { it.text.toString() == "${2 * price} ₽" })
    }
}
