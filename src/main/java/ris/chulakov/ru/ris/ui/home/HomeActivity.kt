/*
 * Hosts the main bottom-tab screen: it builds the tab bar, maps tab positions and HomeScreens
 * values to toolbar setup and fragment placement, and routes deep links either to a tab or to a
 * separate details screen. selectScreen is the one path that records the active screen in current,
 * sets up the toolbar, places the fragment and moves the tab highlight, and tab taps, new intents
 * and tab-type deep links all reach it. A HomeViewModel supplies the basket total shown as a badge
 * on the bucket tab and validates deep-link ids. Deep links are picked up in onResume through
 * DeepLinkNavigationHandler's shared state, which handleReference clears before it navigates.
 */
package ris.chulakov.ru.ris.ui.home

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.bindView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import org.jetbrains.anko.intentFor
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.ui.DeepLinkNavigationHandler
import ris.chulakov.ru.ris.ui.base.BaseScreen
import ris.chulakov.ru.ris.ui.extractDeepLink
import ris.chulakov.ru.ris.ui.menu.category.CategoryScreen
import ris.chulakov.ru.ris.ui.menu.dish.DishDetailsScreen
import ris.chulakov.ru.ris.ui.menu.list.MenuFragment
import ris.chulakov.ru.ris.ui.news.details.NewsDetailsScreen
import ris.chulakov.ru.ris.ui.news.list.NewsFragment
import ris.chulakov.ru.ris.ui.profile.ProfileFragment
import ris.chulakov.ru.ris.ui.restaurants.RestaurantDetailsScreen
import ris.chulakov.ru.ris.ui.restaurants.RestaurantsFragment
import ris.chulakov.ru.ris.ui.restaurants.RestaurantsPlaceholder
import ris.chulakov.ru.ris.ui.splash.SelectCityScreen
import ris.chulakov.ru.ris.ui.trash.bucket.BucketFragment
import ris.chulakov.ru.ris.ui.trash.order.OrderErrorFragment
import ris.chulakov.ru.ris.ui.trash.order.OrderSucsessfulFragment
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty
import ris.chulakov.ru.ris.utils.ext.setElevationCompat

class HomeActivity : BaseScreen() {

    /**
     * Each tag is the fragment class's fully qualified name, and these strings are what
     * placeFragment receives to pick a fragment.
     */
    private val FRAGMENT_TAG_MENU = MenuFragment::class.java.name
    /**
     * The restaurants tab first places this placeholder tag. showRestaurants later places the real
     * list under FRAGMENT_TAG_RESTAURANTS.
     */
    private val FRAGMENT_TAG_LOADING = RestaurantsPlaceholder::class.java.name
    private val FRAGMENT_TAG_RESTAURANTS = RestaurantsFragment::class.java.name
    private val FRAGMENT_TAG_NEWS = NewsFragment::class.java.name
    private val FRAGMENT_TAG_TRASH = BucketFragment::class.java.name
    private val FRAGMENT_TAG_PROFILE = ProfileFragment::class.java.name
    private val FRAGMENT_ORDER_SUCSESFUL = OrderSucsessfulFragment::class.java.name
    private val FRAGMENT_ORDER_ERROR = OrderErrorFragment::class.java.name
    private val appBarLayout by bindView<AppBarLayout>(R.id.container_toolbar)

    private val bottomNavigationView: AHBottomNavigation
        get() = findViewById(R.id.bottomNavigationView)


    /**
     * selectScreen sets this, and onSaveInstanceState stores it under EXTRA_SHOW_SCREEN. onCreate
     * and onNewIntent read it back, falling back to DEFAULT_SCREEN when the value is missing or is
     * not a HomeScreens.
     */
    var current = HomeScreens.DEFAULT_SCREEN

    private lateinit var homeViewModel : HomeViewModel
    private var notification: AHNotification? = null

    /**
     * checkLowMemory sets this once in onCreate. Other classes can read it but not write it.
     */
    var isLowMemoryDevice = false
        private set

    /**
     * Receives the basket total string from the view model and redraws the badge on the bucket
     * tab.
     */
    private val priceListener = Observer<String> {
        updateBottomNotification(it)
    }

    private val newsListener = Observer<List<NewsModel>> {

    }

    /**
     * Positions follow the five-tab order: menu, restaurants, bucket, news, profile. Position 3
     * means profile instead of news in the four-tab layout. wasSelected is ignored, so tapping the
     * active tab runs selectScreen again. Returning true accepts the selection.
     */
    private val onTabSelectedListener = { position: Int, wasSelected: Boolean  ->
        when (position) {
            0 -> { selectScreen(HomeScreens.MENU) }
            1 -> { selectScreen(HomeScreens.RESTAURANT) }
            2 -> { selectScreen(HomeScreens.TRASH)  }
            3 -> { selectScreen(if ("brand_a".contains("brand_b")) HomeScreens.PROFILE else HomeScreens.NEWS)  }
            4 -> { selectScreen(HomeScreens.PROFILE)  }
            else -> {}
        }
        true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))

        // The view model must exist before the observers attach and before handleReference or
        // onResume use it.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel.totalPriceLiveData.observe(this, priceListener)
        homeViewModel.newsListData.observe(this, newsListener)
        checkLowMemory()

        Log.d(TAG, "HomeActivity#onCreate()")
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Only a recreated activity restores current. A fresh start keeps DEFAULT_SCREEN.
        if (savedInstanceState != null) {
            current = (savedInstanceState.getSerializable(EXTRA_SHOW_SCREEN) as? HomeScreens)
                ?: HomeScreens.DEFAULT_SCREEN
        }

        // The messaging token is requested only while none is stored. A failed task leaves it
        // null, so the request repeats on the next onCreate.
        if (UserPreferences.fcmToken == null) {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }

                task.result?.token?.let { UserPreferences.fcmToken = it }
            })
        }

        // build flavor check: the short tab set has no news tab
        if ("brand_a".contains("brand_b")) {
            // With these literals contains is false, so the five-tab list below is the one built.
            // The item order must match the positions in onTabSelectedListener and the indices
            // passed to setSelectedTab.
            bottomNavigationView.addItems(
                listOf(
                    AHBottomNavigationItem(resources.getString(R.string.menu_nav_title), R.drawable.ic_menu),
                    AHBottomNavigationItem(resources.getString(R.string.restaurant_nav_title), R.drawable.ic_geolocation),
                    AHBottomNavigationItem(resources.getString(R.string.bucket_nav_title), R.drawable.ic_cart),
                    AHBottomNavigationItem(resources.getString(R.string.profile_nav_title), R.drawable.ic_profile)
                )
            )
        }
        else {
            bottomNavigationView.addItems(
                listOf(
                    AHBottomNavigationItem(resources.getString(R.string.menu_nav_title), R.drawable.ic_menu),
                    AHBottomNavigationItem(resources.getString(R.string.restaurant_nav_title), R.drawable.ic_geolocation),
                    AHBottomNavigationItem(resources.getString(R.string.bucket_nav_title), R.drawable.ic_cart),
                    AHBottomNavigationItem(resources.getString(R.string.news_nav_title), R.drawable.ic_news),
                    AHBottomNavigationItem(resources.getString(R.string.profile_nav_title), R.drawable.ic_profile)
                )
            )
        }

        bottomNavigationView.defaultBackgroundColor = resources.getColor(R.color.colorPrimary)
        bottomNavigationView.accentColor = resources.getColor(R.color.colorAccent)

        bottomNavigationView.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
        bottomNavigationView.setOnTabSelectedListener(onTabSelectedListener)
        // A restored tab is selected again; otherwise the first tab's listener opens the menu.
        if (current == HomeScreens.DEFAULT_SCREEN) bottomNavigationView.currentItem = 0 else selectScreen(current)
    }

    /**
     * Routes a deep-link screen name plus optional id. Details screens open as separate activities
     * and return early, while tab names fall through to the second when. Example: ("Dish", "42")
     * with a valid id launches DishDetailsScreen. With an invalid id the first when matches
     * nothing, the second maps "Dish" to null, and no tab is chosen. ("News", null) skips the
     * first when and selects the NEWS tab.
     */
    fun handleReference(mainScreen: String, additional: String?) {
        Log.d(TAG1, "handleReference: main = $mainScreen additional = $additional")
        // Replaces the activity intent with an empty one. Because it carries no EXTRA_SHOW_SCREEN,
        // onNewIntent resets current to DEFAULT_SCREEN and passes that to selectScreen, and later
        // reads of intent no longer see the original link.
        onNewIntent(Intent())
        // A tab's subscreen is stored by its placeFragment below; a link that opens a screen of its
        // own leaves none behind for a later tab (a dish id read as a profile screen needs login).
        DeepLinkNavigationHandler.additionalScreen = null
        DeepLinkNavigationHandler.postponedDeepLink = null
        when {

            // "Dishes" never switches tabs. An id is stored as the chosen category, and a missing
            // or empty id opens the category picker.
            mainScreen == "Dishes" -> {
                if (additional.isNotNullOrEmpty()) {
                    UserPreferences.category = additional!!
                } else {
                    CategoryScreen.launch(window.decorView.context)
                }
                return
            }

            (mainScreen == "Dish" && additional.isNotNullOrEmpty() && homeViewModel.deepLinksValidator.isValidDish(additional!!)) -> { DishDetailsScreen.launch(this, null, additional); return }
            (mainScreen == "Restaurant" && additional.isNotNullOrEmpty() && homeViewModel.deepLinksValidator.isValidRestaurant(additional!!)) -> { RestaurantDetailsScreen.launch(window.decorView.context, additional); return }
            (!"brand_a".contains("brand_b") && mainScreen == "News" && additional.isNotNullOrEmpty()) -> {
                if (homeViewModel.deepLinksValidator.isValidNews(additional!!)) {
                    NewsDetailsScreen.launch(window.decorView.context, additional)
                }
                return
            }
            (mainScreen == "Promo" && additional.isNotNullOrEmpty() && homeViewModel.deepLinksValidator.isValidPromo(additional!!)) -> { NewsDetailsScreen.launch(window.decorView.context, additional, false); return }
        }


        // Detail names whose id failed validation, and unknown names, map to null, so no further
        // tab is selected.
        val screen = when (mainScreen) {
            "Main" -> HomeScreens.MENU
            "Restaurants" -> HomeScreens.RESTAURANT
            "Basket" -> HomeScreens.TRASH
            "News" -> HomeScreens.NEWS
            "Profile" -> HomeScreens.PROFILE
            else -> null
        }

        screen?.let { selectScreen(it, additional) }
    }

    val TAG1 = "#ProfileFragment#"

    /**
     * True between onResume and onPause.
     */
    var resumed = false

    override fun onResume() {
        super.onResume()
        resumed = true
        Log.d(TAG, "onResume()")
        homeViewModel.updateCountBucket()
        Log.d(TAG, "onResume(): data: ${intent?.data}")


        // In the five-tab build, a missing city opens city selection and skips deep-link handling
        // until a later resume.
        if (!"brand_a".contains("brand_b") && UserPreferences.city.isNullOrEmpty())  {
            SelectCityScreen.launch(window.decorView.context); return
        }


        // A link postponed earlier takes priority over one found in the current intent.
        if (DeepLinkNavigationHandler.postponedDeepLink == null) {
            DeepLinkNavigationHandler.postponedDeepLink = intent?.extractDeepLink()
        }

        // DeepLinkNavigationHandler turns the postponed link into a screen name and a sub-screen.
        // handleReference then clears postponedDeepLink.
        DeepLinkNavigationHandler.screen(window.decorView.context)?.let {
            handleReference(it, DeepLinkNavigationHandler.subScreen(applicationContext))
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    val TAG = "#DeepLinks#"

    /**
     * Runs both from the system and from handleReference. setIntent makes this intent the one that
     * navigateToScreen and onResume read.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Log.d(TAG, "intent: ${intent.data}")
        current = (intent.getSerializableExtra(EXTRA_SHOW_SCREEN) as? HomeScreens) ?: HomeScreens.DEFAULT_SCREEN
        selectScreen(current)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(EXTRA_SHOW_SCREEN, current)
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { finish(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    /**
     * Each navigator ignores the screen-data bundle and passes only the sub-screen id to
     * placeFragment. Restaurants goes to the placeholder tag, not the list.
     */
    private val onGoToMenu = { _: Bundle?, additional: String? -> placeFragment(FRAGMENT_TAG_MENU, additional = additional) }
    private val onGoToRestaurants = { _: Bundle?, additional: String? -> placeFragment(FRAGMENT_TAG_LOADING, additional = additional) }
    private val onGoToNews = { _: Bundle?, additional: String? -> placeFragment(FRAGMENT_TAG_NEWS, additional = additional) }
    private val onGoToTrash = { _: Bundle?, additional: String? -> placeFragment(FRAGMENT_TAG_TRASH, additional = additional) }
    private val onGoToProfile = { _: Bundle?, additional: String? -> placeFragment(FRAGMENT_TAG_PROFILE, additional = additional) }


    /**
     * Reads the EXTRA_SCREEN_DATA bundle from the current intent, which is null when absent, and
     * hands it with the id to the navigator. The navigator's result is discarded.
     */
    fun navigateToScreen(navigator: (screenData: Bundle?, additionalData: String?) -> Any?, additional: String? = null) {
        val data = intent.getBundleExtra(EXTRA_SCREEN_DATA)
        navigator.invoke(data, additional)
    }

    /**
     * Elevation comes from a dimension resource or is set to 0f. A null title leaves the previous
     * title in place, and hasTitle only shows or hides it.
     */
    fun prepareToolbar(hasElevation: Boolean = true, hasTitle: Boolean = false, title: String? = null) {
        if (hasElevation)
            appBarLayout.setElevationCompat(R.dimen.elevation_action_bar)
        else
            appBarLayout.setElevationCompat(0f)

        supportActionBar?.setDisplayShowTitleEnabled(hasTitle)
        if (title != null) {
            supportActionBar?.title = title
        }

    }

    override fun onStart() {
        super.onStart()

    }


    /**
     * Only the five listed screens do anything. Any other value leaves current, the toolbar and
     * the tab untouched.
     */
    private fun selectScreen(screen: HomeScreens, additional: String? = null) {


        when (screen) {

            // Tab indices follow the five-tab layout, so bucket is 2, news is 3 and profile is 4.
            HomeScreens.MENU -> {
                current = screen
                prepareToolbar(false, true, getString(R.string.menu_title))
                navigateToScreen(onGoToMenu, additional)
                setSelectedTab(0)
            }

            HomeScreens.RESTAURANT -> {
                current = screen
                prepareToolbar(false, true, getString(R.string.restourants_title))
                navigateToScreen(onGoToRestaurants, additional)
                setSelectedTab(1)
            }

            HomeScreens.NEWS -> {
                current = screen
                prepareToolbar(false, true, getString(R.string.news_title))
                navigateToScreen(onGoToNews, additional)
                setSelectedTab(3)
            }

            HomeScreens.TRASH -> {
                current = screen
                prepareToolbar(false, true, getString(R.string.bucket_title))
                navigateToScreen(onGoToTrash, additional)
                setSelectedTab(2)
            }

            HomeScreens.PROFILE -> {
                current = screen
                // Profile is the only screen with toolbar elevation and no title.
                prepareToolbar(true, false, null)
                navigateToScreen(onGoToProfile, additional)
                setSelectedTab(4)
            }
            else -> {}
        }

    }

    // Switches the tab without firing the tab listener
    private fun setSelectedTab(newItem: Int) {
        bottomNavigationView.setOnTabSelectedListener(null)
        bottomNavigationView.setCurrentItem(newItem)
        bottomNavigationView.setOnTabSelectedListener(onTabSelectedListener)
    }


    /**
     * Places the list over the placeholder. Neither current nor the selected tab changes.
     */
    fun showRestaurants(additional: String? = null) {
        placeFragment(FRAGMENT_TAG_RESTAURANTS, additional = additional)
    }

    /**
     * Order result fragments are placed without changing current or the selected tab.
     */
    fun showSuccessfulOrder() {
        placeFragment(FRAGMENT_ORDER_SUCSESFUL)
    }

    fun showErrorOrder() {
        placeFragment(FRAGMENT_ORDER_ERROR)
    }


    /**
     * Basket actions go to the view model, with onComplete passed through unchanged.
     */
    fun sendOrder(dishId: String, onComplete: () -> Unit) {
        homeViewModel.sendOrder(dishId, onComplete)
    }

    fun decrementDish(dishId: String, onComplete: () -> Unit) {
        homeViewModel.decrementDish(dishId, onComplete)
    }

    /**
     * Unlike setSelectedTab, this setCurrentItem call runs with the tab listener attached.
     */
    fun showMenu() {
        selectScreen(HomeScreens.MENU)
        bottomNavigationView.setCurrentItem(0)
    }

    fun showBucket() {
        selectScreen(HomeScreens.TRASH)
        bottomNavigationView.setCurrentItem(2)
    }

    fun removeOrderCount() {
        updateBottomNotification(null)
    }

    /**
     * The badge on tab 2, the bucket, is built only for a non-empty price that is not "0" and has
     * no "null" text. For example, "350" is formatted through price_placeholder. null, "" or "0"
     * install an empty AHNotification instead.
     */
    fun updateBottomNotification(price: String?) {
        if (price.isNotNullOrEmpty() && price != null && !price.contains("null") && price != "0") {
            notification = AHNotification.Builder()
                .setText(String.format(resources.getString(R.string.price_placeholder), price))
                .setBackgroundColor(resources.getColor(R.color.colorAccent))
                .setTextColor(resources.getColor(R.color.colorPrimary))
                .build()

            bottomNavigationView.setNotification(notification, 2)
        } else {
            bottomNavigationView.setNotification(AHNotification(), 2)
        }
    }

    /**
     * Takes a single reading of available memory during onCreate. The device is flagged when
     * availMem, which ActivityManager reports in bytes, is below 400000000.
     */
    private fun checkLowMemory() {
        val info = ActivityManager.MemoryInfo()
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        am.getMemoryInfo(info)
        isLowMemoryDevice = info.availMem < 400000000
    }


    companion object {

        private const val EXTRA_SCREEN_DATA = "screen_data_extra"
        private const val EXTRA_SHOW_SCREEN = "show_screen_extra"

        /**
         * The target screen travels as a Serializable extra, which onNewIntent reads back.
         */
        fun getIntent(context: Context, screen: HomeScreens = HomeScreens.DEFAULT_SCREEN) = context.intentFor<HomeActivity>(EXTRA_SHOW_SCREEN to screen)

        /**
         * Without a deep link, the activity starts on the given screen. With one, the package's
         * launch intent is reused as an ACTION_VIEW carrying the link, and nothing starts when the
         * package has no launch intent.
         */
        fun launch(context: Context, screen: HomeScreens = HomeScreens.DEFAULT_SCREEN, deepLink: String? = null) {
            if (deepLink == null)
                context.startActivity(getIntent(context, screen))
            else {
                val intent = startIntent(context, deepLink)
                if (intent != null)
                    context.startActivity(intent)
            }
        }

        private fun startIntent(context: Context, deepLink: String): Intent? {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            return launchIntent?.apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(deepLink)
            }
        }
    }
}
