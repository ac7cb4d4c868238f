/*
 * Opens the home screen with ACTION_VIEW links in the app's scheme and checks where each one
 * leads. Detail links must start one activity, which is read back from the application's queue of
 * started intents. Tab links must put the named fragment into the home container. setUp clears the
 * handler's static link state and awaits the menu, restaurants, news and promotions, so the ids in
 * the links can be found. The last test reads the handler's split of a stored link directly, with
 * no activity.
 */
package ris.chulakov.ru.ris.ui

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.menu.dish.DishDetailsScreen
import ris.chulakov.ru.ris.ui.news.details.NewsDetailsScreen
import ris.chulakov.ru.ris.ui.profile.AboutCompanyScreen
import ris.chulakov.ru.ris.ui.profile.ProfileFragment
import ris.chulakov.ru.ris.ui.restaurants.RestaurantDetailsScreen
import ris.chulakov.ru.ris.ui.restaurants.RestaurantsFragment
import ris.chulakov.ru.ris.ui.trash.bucket.BucketFragment
import ris.chulakov.ru.ris.waitUntil

/** Job 17: a link with the app's scheme, opened from outside, leads to the screen it names. */
@RunWith(RobolectricTestRunner::class)
class DeepLinksTest {

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
        // Both fields are static and outlive a test, so a link left by one test would steer the
        // next.
        DeepLinkNavigationHandler.postponedDeepLink = null
        DeepLinkNavigationHandler.additionalScreen = null
        val usecases = RisApplication.appComponent.baseUsecases()
        usecases.getMenu().await()
        usecases.getRestaurants().await()
        usecases.getNewsList().await()
        usecases.getPromosList().await()
    }

    private fun open(link: String): HomeActivity {
        // The link travels in the intent that creates the activity, as it does when the system
        // opens the app from outside.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        waitUntil { true }
        return home
    }

    private fun startedBy(link: String): Intent? {
        open(link)
        waitUntil { true }
        // nextStartedActivity removes the intent it returns, so each call sees the next activity
        // started, or null when none was.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun eachKindOfLinkOpensItsScreen() {
        for ((link, screen) in listOf("lukapizzaapp://Dish/102" to DishDetailsScreen::class.java,
                "lukapizzaapp://Restaurant/21" to RestaurantDetailsScreen::class.java,
                "lukapizzaapp://News/1" to NewsDetailsScreen::class.java,
                "lukapizzaapp://Promo/2" to NewsDetailsScreen::class.java,
                "lukapizzaapp://Profile/aboutcompany" to AboutCompanyScreen::class.java)) {
            // The link is the failure message, so a failing case names itself.
            assertEquals(link, screen.name, startedBy(link)?.component?.className)
        }
        // These links start no activity; what counts is which fragment the home container holds.
        for ((link, tab) in listOf("lukapizzaapp://Basket" to BucketFragment::class.java,
                "lukapizzaapp://Restaurants" to RestaurantsFragment::class.java,
                "lukapizzaapp://Profile" to ProfileFragment::class.java)) {
            val home = open(link)
            waitUntil { tab.isInstance(home.supportFragmentManager.findFragmentById(R.id.container_fragments)) }
        }
    }

    @Test
    fun aDishLinkLeavesNoSubscreenForTheProfileTab() {
        val home = open("lukapizzaapp://Dish/102")
        assertEquals(DishDetailsScreen::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className)
        home.window.decorView.tap("Профиль")
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.container_fragments) is ProfileFragment }
        // The Dish intent was already taken from the queue above, so any intent found here would
        // come from the Profile tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aLinkToAnUnknownIdOpensNothingBeyondTheTab() {
        // Ids that the cache does not hold start no screen at all.
        assertNull(startedBy("lukapizzaapp://Dish/999"))
        assertNull(startedBy("lukapizzaapp://News/999"))
        val home = open("lukapizzaapp://Dishes/2")
        // The Dishes link still lands on the menu tab. The test waits for the category preference
        // to read as empty, then expects "Паста" first in the menu list.
        waitUntil { UserPreferences.category == "" }
        assertEquals("Паста", home.findViewById<RecyclerView>(R.id.listMenu)!!.texts().first().text.toString())
    }

    @Test
    fun aLinkSplitsIntoItsScreenAndSubscreen() {
        DeepLinkNavigationHandler.postponedDeepLink = "lukapizzaapp://Profile/ordershistory"
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Profile", DeepLinkNavigationHandler.screen(context))
        // The text after the scheme splits at the slash: "Profile/ordershistory" gives "Profile"
        // and "ordershistory".
        assertEquals("ordershistory", DeepLinkNavigationHandler.subScreen(context))
        DeepLinkNavigationHandler.postponedDeepLink = "lukapizzaapp://Basket"
        assertEquals("Basket", DeepLinkNavigationHandler.screen(context))
        // With no slash, the subscreen is the empty string, not null.
        assertEquals("", DeepLinkNavigationHandler.subScreen(context))
    }
}
