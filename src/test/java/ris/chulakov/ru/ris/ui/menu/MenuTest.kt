/*
 * Checks the menu tab of HomeActivity: the promotions strip, the category header kept at the top,
 * search, and two cases of leaving the screen. menu() builds HomeActivity and returns once a
 * category, a dish, its price and its button are shown. Scroll state is kept in MenuFragment.pos
 * beyond a single screen, so the test that scrolls puts it back to 0. The last test dumps the main
 * looper's queue to see that no CountDownTimer message remains.
 */
package ris.chulakov.ru.ris.ui.menu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.shown
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.menu.category.CategoryScreen
import ris.chulakov.ru.ris.ui.menu.list.MenuFragment
import ris.chulakov.ru.ris.ui.news.details.NewsDetailsScreen
import ris.chulakov.ru.ris.waitUntil
import java.time.Duration

/** Job 4: the menu tab lists the backend's categories and dishes under its promotions strip. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    private fun menu(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { home ->
        waitUntil { home.window.decorView.shown().containsAll(listOf("Пицца", "Маргарита", "390 ₽", "Выбрать")) }
    }

    @Test
    fun aPromotionInTheStripOpensItsDetails() {
        val home = menu()
        waitUntil { home.findViewById<View>(R.id.imageMenuNews) != null }
        // Climbs from the image through its parents to the first clickable view, since the click
        // may be handled by a container rather than the image.
        generateSequence(home.findViewById<View>(R.id.imageMenuNews)) { it.parent as? View }.first { it.isClickable }.performClick()

        val promo = Robolectric.buildActivity(NewsDetailsScreen::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitUntil { "Пицца недели: Пепперони" in promo.window.decorView.shown() }
    }

    @Test
    fun aTapOnTheCategoryHeaderKeptAtTheTopOpensTheCategories() {
        val home = menu()
        val list = home.findViewById<RecyclerView>(R.id.listMenu)!!
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(3, 0)
        // Putting position 3 at the top takes the Пицца title out of the shown texts.
        waitUntil { "Пицца" !in home.window.decorView.shown() }
        // Drawing the list onto a bitmap runs its drawing and item decorations before the touch is
        // sent.
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))

        // A down and an up at x 10, y 5 from the list's top-left corner, inside the strip where
        // the kept header sits.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 5f, 0))
        assertEquals(CategoryScreen::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchingKeepsOnlyTheDishesWhoseNamesMatch() {
        val home = menu()
        (home.findViewById<Toolbar>(R.id.mainToolbar)!!.menu.findItem(R.id.app_bar_search).actionView as SearchView)
                .setQuery("пепп", false)

        // setQuery with submit false filters as typed; the wait ends once Маргарита is gone.
        waitUntil { "Маргарита" !in home.window.decorView.shown() }
        // Only dish_name views are compared, so prices and other texts don't count.
        assertEquals(listOf("Пепперони"), home.window.decorView.texts().filter { it.id == R.id.dish_name }.map { it.text.toString() })
        // The Пицца title must not show while the query is set.
        assertEquals(false, "Пицца" in home.window.decorView.shown())
    }

    @Test
    fun leavingTheMenuRightAfterComingBackToItScrolledIsNoCrash() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        waitUntil { "Маргарита" in home.window.decorView.shown() }
        (home.findViewById<RecyclerView>(R.id.listMenu)!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(3, 0)
        waitUntil { "Пицца" !in home.window.decorView.shown() }
        // Pause and resume as on coming back to the scrolled menu, right before the activity is
        // finished and destroyed.
        controller.pause().resume()
        home.finish()
        controller.pause().stop().destroy()
        try {
            // Work posted around the resume runs here, after destroy; an exception from it fails
            // the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        } finally {
            // The saved position outlives the screen; later tests start at the top.
            MenuFragment.pos = 0
        }
    }

    @Test
    fun thePromotionsStopTheirTimerOnceTheMenuIsGone() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { controller.get().findViewById<View>(R.id.imageMenuNews) != null }
        controller.get().finish()
        controller.pause().stop().destroy()
        // Advances the clock 12 seconds past destroy before the queue is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        val queue = StringBuilder()
        // A running CountDownTimer keeps a message from its own handler queued, and the dump names
        // that handler's class.
        Looper.getMainLooper().dump({ queue.append(it).append('\n') }, "")
        assertEquals(false, "CountDownTimer" in queue)
    }
}
