/*
 * Checks the News tab and the news details screen against the test backend. The list is opened
 * from the home screen and its first row is clicked; the intent that click started is used to
 * build the details screen, as the system would. A promotion is launched directly through
 * NewsDetailsScreen.launch. The second test launches an id the server lacks, and any exception
 * that reaches the thread's uncaught handler is collected instead of crashing the test.
 */
package ris.chulakov.ru.ris.ui

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.news.details.NewsDetailsScreen
import ris.chulakov.ru.ris.waitUntil

/** Job 13: the News tab lists the backend's news; a news item and a promotion open on the details screen. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    /**
     * Waits until some view on the details screen shows exactly this text.
     */
    private fun NewsDetailsScreen.waitForText(text: String) = waitUntil { window.decorView.texts().any { it.text.toString() == text } }

    @Test
    fun theNewsAreListedAndOpenWithTheirTextAsDoesAPromotion() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.window.decorView.tap("Новости")
        // The list view may be absent until the tab's view exists, hence the ?. calls. The backend
        // is expected to serve exactly three news items.
        waitUntil { home.findViewById<RecyclerView?>(R.id.news_list)?.adapter?.itemCount == 3 }
        val list = home.findViewById<RecyclerView>(R.id.news_list)!!
        // The adapter can hold items before the list has laid out any rows, and getChildAt needs a
        // laid-out row.
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()

        val news = Robolectric.buildActivity(NewsDetailsScreen::class.java, shadowOf(app).nextStartedActivity).setup().get()
        news.waitForText("Мы открыли второй ресторан в Ростове-на-Дону: проспект Стачки, 25. Детская комната, большой зал и самовывоз.")
        assertEquals("Открылся ресторан на Стачки", news.supportActionBar!!.title)

        // As the menu's promotions strip and a promotion's deep link open it.
        NewsDetailsScreen.launch(app, "2", false)
        val promo = Robolectric.buildActivity(NewsDetailsScreen::class.java, shadowOf(app).nextStartedActivity).setup().get()
        promo.waitForText("Введите промокод DESSERT в корзине — и тирамису к заказу от 800 ₽ будет бесплатным.")
        assertEquals("Десерт в подарок", promo.supportActionBar!!.title)
    }

    @Test
    fun aNewsTheServerNoLongerHasDoesNotCrashTheApp() {
        val crashes = mutableListOf<Throwable>()
        // Under Robolectric the main looper runs on the test thread, so this handler records a
        // crash there instead of letting it end the test.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            NewsDetailsScreen.launch(app, "99")
            Robolectric.buildActivity(NewsDetailsScreen::class.java, shadowOf(app).nextStartedActivity).setup()
            // The wait ends on the first crash, or after two seconds with none.
            val end = System.currentTimeMillis() + 2000
            waitUntil { crashes.isNotEmpty() || System.currentTimeMillis() > end }
        } finally {
            // Reset in finally so that a later test does not inherit the collecting handler.
            Thread.currentThread().setUncaughtExceptionHandler(null)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
