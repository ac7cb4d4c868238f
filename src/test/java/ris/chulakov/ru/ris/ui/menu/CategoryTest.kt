/*
 * Walks from the menu in HomeActivity into CategoryScreen and back, then orders dishes and checks
 * the prices and counters that appear. CategoryScreen is built from the intent HomeActivity
 * started, and choosing a category must finish it at once. The home controller is then paused and
 * resumed by hand, as returning to it would do, and the looper is advanced 200 ms before the shown
 * texts are polled.
 */
package ris.chulakov.ru.ris.ui.menu

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.shown
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.menu.category.CategoryScreen
import ris.chulakov.ru.ris.waitUntil
import java.time.Duration

/** Job 5: a category picked brings the menu to its dishes; two of them ordered add up on the cart's badge. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    @Test
    fun aCategoryPickedShowsItsDishesAndTwoOrderedAddUpOnTheBadge() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val root = home.get().window.decorView
        waitUntil { "Пицца" in root.shown() }
        root.tap("Пицца")

        val categories = Robolectric.buildActivity(CategoryScreen::class.java, shadowOf(home.get()).nextStartedActivity).setup().get()
        categories.window.decorView.tap("Паста")
        assertTrue(categories.isFinishing)
        // The menu is expected to move to Паста only after this resume; the check also requires
        // Маргарита to be gone from view.
        home.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitUntil { root.shown().containsAll(listOf("Паста", "Карбонара", "420 ₽")) && "Маргарита" !in root.shown() }

        root.tap("Заказать")
        // After one order 420 ₽ must show twice on screen.
        waitUntil { root.shown().count { it == "420 ₽" } == 2 }
        root.tap("Заказать")
        // 870 ₽ is the total the second order must bring.
        waitUntil { "870 ₽" in root.shown() }
        // Each of the two ordered dishes shows a count of 1, so exactly two texts read "1".
        assertEquals(2, root.shown().count { it == "1" })
    }
}
