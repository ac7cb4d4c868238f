/*
 * Opens Маргарита's details from the menu, picks the 30 см variation and orders it, then checks
 * the cart in Realm, sharing, a stop and restart of the screen, a removal followed by a new order,
 * and an answer that arrives after the screen is gone. orderMargheritaOf30cm returns the
 * ActivityController so the tests can drive the lifecycle, and it returns only once
 * dishCountContainer shows. The cart is read as the first OrderModel in Realm, one entry per
 * variation with its count.
 */
package ris.chulakov.ru.ris.ui.menu

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import io.realm.getRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.shown
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.menu.dish.DishDetailsScreen
import ris.chulakov.ru.ris.waitUntil

/** Job 6: a dish tapped in the menu opens its details; the variation chosen there goes into the cart; sharing. */
@RunWith(RobolectricTestRunner::class)
class DishDetailsTest {

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    /**
     * Reads a TextView's text by id; !! fails the test if the id is not in the tree.
     */
    private fun View.textOf(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** The menu, then Маргарита's details opened from it with 30 см chosen and ordered. */
    private fun orderMargheritaOf30cm(): ActivityController<DishDetailsScreen> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { "Маргарита" in home.window.decorView.shown() }
        home.window.decorView.tap("Маргарита")
        val details = Robolectric.buildActivity(DishDetailsScreen::class.java, shadowOf(home).nextStartedActivity).setup()
        val root = details.get().window.decorView
        // 390 ₽ is the price before a size is picked; choosing 30 см must change it to 520 ₽.
        waitUntil { root.shown().containsAll(listOf("Маргарита", "25 см", "30 см", "35 см", "390 ₽")) }
        root.tap("30 см")
        assertEquals("520 ₽", root.textOf(R.id.dishPrice))
        root.tap("Заказать")
        waitUntil { root.findViewById<View>(R.id.dishCountContainer)!!.isShown }
        return details
    }

    @Test
    fun theChosenVariationGoesIntoTheCartAndTheDishIsShared() {
        val details = orderMargheritaOf30cm().get()
        // One cart entry: variation 1012, the one chosen as 30 см, with count 1.
        assertEquals(listOf("1012" to 1), getRealm().where(OrderModel::class.java).findFirst()!!.dishes!!.map { it.variationId to it.count })

        details.findViewById<View>(R.id.shareDish)!!.performClick()
        // Sharing starts a chooser, so the share intent itself is taken from the chooser's
        // EXTRA_INTENT.
        val shared = shadowOf(details).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must end with /2/menu/1/101; its 2 matches the city set in setUp.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/2/menu/1/101"))
    }

    @Test
    fun backOnTheScreenTheChosenVariationStillShowsItsCount() {
        val details = orderMargheritaOf30cm()
        // A full stop and restart of the same activity instance, as when another screen covers it
        // and goes away.
        details.pause().stop().restart().start().resume()
        waitUntil { true }
        val root = details.get().window.decorView
        assertEquals("520 ₽", root.textOf(R.id.dishPrice))
        assertEquals(true, root.findViewById<View>(R.id.dishCountContainer)!!.isShown)
    }

    @Test
    fun anOrderTappedWhileTheLastOneIsTakenOutShowsItsCounter() {
        val root = orderMargheritaOf30cm().get().window.decorView
        // One decrement takes the count from 1 to 0, removing the dish from the cart before it is
        // ordered again.
        root.findViewById<View>(R.id.decrementDishBucket)!!.performClick()
        root.tap("Заказать")
        // The count is read only once the counter is shown and the increment button is enabled
        // again.
        waitUntil { root.findViewById<View>(R.id.dishCountContainer)!!.isShown && root.findViewById<Button>(R.id.incrementDishBucket)!!.isEnabled }
        assertEquals("1", root.textOf(R.id.countDishBucket))
    }

    @Test
    fun anIncrementAnsweredAfterTheScreenIsClosedDoesNotCrashTheApp() {
        val details = orderMargheritaOf30cm()
        val crashes = mutableListOf<Throwable>()
        // Exceptions uncaught on this thread are collected instead of ending the test at once, so
        // the final check sees them.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            details.get().findViewById<View>(R.id.incrementDishBucket)!!.performClick()
            // The increment is sent, then the screen is finished and destroyed before its answer
            // arrives.
            details.get().finish()
            details.pause().stop().destroy()
            // A count of 2 in Realm shows that the increment's answer was applied after the screen
            // was gone.
            waitUntil { getRealm().where(OrderModel::class.java).findFirst()!!.dishes!!.single().count == 2 }
            // A further second is allowed for a late crash to show before the list is checked.
            val end = System.currentTimeMillis() + 1000
            waitUntil { crashes.isNotEmpty() || System.currentTimeMillis() > end }
        } finally {
            // Cleared in finally so later tests on this thread keep the default handling.
            Thread.currentThread().setUncaughtExceptionHandler(null)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
