/*
 * Drives the profile tab of HomeActivity and the screens it starts, signing in through
 * UserUsecases with the code the test backend recorded for the phone. Started screens are built
 * with next(), which turns the last started intent into a set-up activity of its class. While such
 * a screen is on top, covered pauses and stops the home controller, runs the work, then restarts
 * and resumes it, so home meets the change as it would on returning. Web pages are checked by
 * finding the first WebView in a tree and reading the last URL loaded into it.
 */
package ris.chulakov.ru.ris.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.profile.delivery.terms.RaketaTermsDeliveryScreen
import ris.chulakov.ru.ris.ui.profile.login.LoginActivity
import ris.chulakov.ru.ris.ui.splash.SelectCityScreen
import ris.chulakov.ru.ris.ui.splash.SplashActivity
import ris.chulakov.ru.ris.waitUntil

/**
 * Job 15: the profile tab and its screens. The seeded user +79000000001 has the orders and the
 * card; a phone registered here has only the welcome promo code.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both usecase getters cast the same baseUsecases() result, one to UserUsecases and one to
     * DictionaryUsecases.
     */
    private val users get() = RisApplication.appComponent.baseUsecases() as UserUsecases
    private val dictionary get() = RisApplication.appComponent.baseUsecases() as DictionaryUsecases

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    private fun signIn(phone: String = "+79000000001") {
        users.sendCode(PhoneModel(phone)).await()
        // sendCode must run first so the backend has a code for lastCode to return; !! fails the
        // test if none was kept.
        users.login(phone, TestBackend.server.lastCode(phone)!!).await()
    }

    private fun register(phone: String) {
        // Signing in first gives the register call the new phone's session.
        signIn(phone)
        users.register("Иван", "ivan@example.ru", "").await()
    }

    /**
     * Matches whole texts only; a text that merely contains the string does not count.
     */
    private fun Activity.shows(text: String) = window.decorView.texts().any { it.text.toString() == text }

    private fun Activity.tap(text: String) = window.decorView.tap(text)

    /** The activity the app started last, created as the system would. */
    private fun next(): Activity = shadowOf(app).nextStartedActivity.let {
        // Class.forName gives Class<*>, so the cast to Class<Activity> is unchecked.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
    }

    /**
     * Depth-first: the view itself, else each child in order, giving the first WebView found or
     * null.
     */
    private fun View.webView(): WebView? = this as? WebView
            ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /**
     * lastLoadedUrl stays null until a page is loaded, which the terms test waits on.
     */
    private fun Activity.page(): String? = shadowOf(window.decorView.webView()).lastLoadedUrl

    /** Runs the block with the home screen covered, as while a screen the profile started is on top. */
    private fun ActivityController<HomeActivity>.covered(block: () -> Unit) {
        // Stopping home first means its restart and resume run after the block, when it meets what
        // the block changed.
        pause().stop()
        block()
        restart().resume()
    }

    @Test
    fun theProfileSignsInShowsAndEditsTheNameAndSignsOut() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().tap("Профиль")
        waitUntil { home.get().shows("Войти или зарегистрироваться") }
        // Signed out, the order history entry must not show.
        assertFalse(home.get().shows("История заказов"))
        home.get().tap("Войти или зарегистрироваться")
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Registering while home is covered; after resume home must show the name passed to
        // register.
        home.covered { register("+79005550202") }
        waitUntil { home.get().shows("Иван") }

        home.get().tap("Личные данные")
        home.covered {
            // next() builds the screen the tap on Личные данные started.
            val data = next()
            data.findViewById<EditText>(R.id.userName)!!.setText("Иван Петров")
            data.tap("Сохранить")
            waitUntil { data.isFinishing }
        }
        waitUntil { home.get().shows("Иван Петров") }

        home.get().tap("Личные данные")
        home.covered { next().tap("Выйти из профиля") }
        waitUntil { home.get().shows("Войти или зарегистрироваться") }
    }

    @Test
    fun theProfileOpensTheSocialLinksTheDialerAndOnACityChangeStartsOver() {
        UserPreferences.vkLink = "https://vk.com/ris.example"
        UserPreferences.numberCallCenter = "+78612000000"
        // The city list is loaded before home is built; the profile must then show Краснодар.
        dictionary.updateCites().await()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.tap("Профиль")
        waitUntil { home.shows("Краснодар") }

        home.findViewById<View>(R.id.vk)!!.performClick()
        assertEquals(Uri.parse("https://vk.com/ris.example"), shadowOf(app).nextStartedActivity.data)
        home.findViewById<View>(R.id.callToCompany)!!.performClick()
        val dial = shadowOf(app).nextStartedActivity
        // Action and data are compared as a pair, so a mismatch in either shows both.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:+78612000000"), dial.action to dial.data)

        home.tap("Краснодар")
        assertEquals(SelectCityScreen::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The city changes while home is covered; on resume home must finish and start
        // SplashActivity, as the next lines check.
        controller.covered { UserPreferences.city = "3" }
        waitUntil { home.isFinishing }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theUsersAddressesAreListedAndOneOpensForEditing() {
        signIn()
        UserDataScreen.launch(app)
        val data = next()
        waitUntil { data.shows("улица Большая Садовая, 45") }
        data.tap("Дом")
        // Tapping the address titled Дом must start its editor with a-anna-1 as extra::address_id.
        assertEquals("a-anna-1", shadowOf(app).nextStartedActivity.getStringExtra("extra::address_id"))
    }

    @Test
    fun aCardIsListedAndDeletedAndAddingOneOpensTheGatewaysPage() {
        signIn()
        UserCardsScreen.launch(app)
        val cards = next()
        waitUntil { cards.shows("4276 **** **** 1234") }
        cards.tap("4276 **** **** 1234")
        // The card tap asks for confirmation and Да deletes it; the wait asks the backend until no
        // cards are left.
        cards.tap("Да")
        waitUntil { dictionary.getUserCards().await().isEmpty() }

        cards.tap("Добавить карту")
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The add-card screen must load a page under the backend's payment/ path in its WebView.
        assertTrue(next().page()!!.startsWith(TestBackend.server.baseUrl() + "payment/"))
    }

    @Test
    fun aPromoCodeTypedIsAddedToTheList() {
        register("+79005550303")
        PromocodesScreen.launch(app)
        val promos = next()
        waitUntil { promos.shows("WELCOME") }
        val field = promos.findViewById<EditText>(R.id.enterCoupon)!!
        field.setText("DESSERT")
        // The IME action DONE submits the code; no button is tapped.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { promos.shows("DESSERT") }
    }

    @Test
    fun aPastOrderIsListedRatedAndRepeatedIntoTheCart() {
        signIn()
        val history = Robolectric.buildActivity(HomeActivity::class.java).setup().get().let {
            it.tap("Профиль")
            waitUntil { it.shows("История заказов") }
            it.tap("История заказов")
            next()
        }
        // The seeded user's history must list order 1002.
        waitUntil { history.shows("ЗАКАЗ № 1002") }
        history.tap("ЗАКАЗ № 1002")
        val order = next()
        waitUntil { order.shows("Пепперони, 30 см") }

        order.tap("Оцените заказ")
        val feedback = next()
        waitUntil { feedback.shows("Оцените заказ и доставку") }
        feedback.findViewById<View>(R.id.fifthStar)!!.performClick()
        feedback.findViewById<EditText>(R.id.userComment)!!.setText("Всё вкусно")
        feedback.tap("Отправить")
        waitUntil { feedback.isFinishing }

        order.tap("Повторить заказ")
        // Repeating the order closes the screen; a new HomeActivity's profile tab must then show a
        // text starting with "Пепперони,".
        waitUntil { order.isFinishing }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.tap("Профиль")
        waitUntil { home.window.decorView.texts().any { it.text.startsWith("Пепперони,") } }
    }

    @Test
    fun theProfilesOtherScreensOpenWithTheirContent() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.tap("Профиль")
        waitUntil { home.shows("О приложении") }
        home.tap("О приложении")
        assertTrue(next().shows("Версия 2.2.0"))
        home.tap("О компании")
        assertEquals("https://restaurant.example/about", next().page())
        home.tap("Условия доставки")
        val terms = next()
        // The delivery terms page loads later, so the URL is awaited before it is checked.
        waitUntil { terms.page() != null }
        assertTrue(terms.page()!!.startsWith(TestBackend.server.baseUrl() + "pages/delivery/"))
        LoyaltyProgramScreen.launch(app)
        assertEquals("https://restaurant.example/bonus-system", next().page())
        // RaketaTerms is built directly from its class, with no intent.
        val raketa = Robolectric.buildActivity(RaketaTerms::class.java).setup().get()
        raketa.tap("Показать зону доставки")
        // The delivery-zone button on the other brand's terms must load the same page the delivery
        // terms showed.
        waitUntil { raketa.page() == terms.page() }

        home.tap("Обратная связь")
        val feedback = next()
        feedback.findViewById<EditText>(R.id.userComment)!!.setText("Спасибо")
        feedback.tap("Отправить")
        waitUntil { feedback.isFinishing }
    }

    /** The other brand's delivery terms, which its TermsDeliveryScreen places. */
    class RaketaTerms : FullScreenDialogScreen() {
        /**
         * FullScreenDialogScreen takes this tag from getFragmentTag; here it is the class name of
         * RaketaTermsDeliveryScreen.
         */
        override fun getFragmentTag(): String = RaketaTermsDeliveryScreen::class.java.name
    }
}
