/*
 * Walks the cart, promo codes, checkout, addresses and card payment through real screens under
 * Robolectric, reaching the backend through the app's own usecases. Helpers sign up a fresh user,
 * put dishes into the server cart, start activities and follow the intents they start, and find
 * views by their text. Most tests first set up data through usecases or UserPreferences, then
 * build the screen that reads that data and drive it with taps and waits. Two tests swap in
 * Robolectric shadows of Geocoder so that the address screens get fixed answers. One test collects
 * Rx errors through a handler it resets in finally.
 */
package ris.chulakov.ru.ris.ui

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.plugins.RxJavaPlugins
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Locale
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.placeDevice
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.trash.address.MapAddAddressScreen
import ris.chulakov.ru.ris.ui.trash.address.NewAddressScreen
import ris.chulakov.ru.ris.ui.trash.bucket.BucketFragment
import ris.chulakov.ru.ris.ui.trash.order.CardPaymentScreen
import ris.chulakov.ru.ris.ui.trash.order.OrderRegistrationScreen
import ris.chulakov.ru.ris.ui.trash.order.OrderSucsessfulFragment
import ris.chulakov.ru.ris.ui.trash.order.PaymentOrderScreen
import ris.chulakov.ru.ris.waitUntil

/** Jobs 7 to 10: the cart, its promo codes, ordering and paying by card, from the screens down to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderingTest {

    /**
     * A getter, so each use goes back to the application's component. Each caller casts the result
     * to the usecase interface it needs.
     */
    private val usecases get() = RisApplication.appComponent.baseUsecases()

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    /** A new user signs up by SMS code, as the login screens do, and gets the server cart's trackId. */
    private fun signUp() {
        // Seven random digits make a new phone number, so each sign-up is normally a new user with
        // an empty cart.
        val phone = "+7901" + (1000000..9999999).random()
        val user = usecases as UserUsecases
        user.sendCode(PhoneModel(phone)).await()
        // The code is read back from the server for this phone, so sendCode must have run first.
        user.login(phone, TestBackend.server.lastCode(phone)).await()
        user.register("Анна", "anna@example.ru", "").await()
        // Each call awaits the one before it, so the trackId is fetched only after the user is
        // registered.
        user.getTrackId().await()
    }

    /** Puts the dish into the cart as its Order button does; answers its price. */
    private fun addDish(name: String): Int {
        // Searches every category for the first dish with exactly this name and uses only its
        // first variation. first throws if no dish matches.
        val variation = (usecases as DictionaryUsecases).getMenu().await().flatMap { it.dishes.orEmpty() }
                .first { it.name == name }.variations!!.first()!!
        // The awaited total is discarded; only the variation's price is returned.
        usecases.addDishInOrder(variation.id).await()
        return variation.price!!
    }

    /**
     * setup takes the activity through create, start and resume, so it is on screen when it is
     * returned.
     */
    private fun <T : Activity> start(screen: Class<T>) = Robolectric.buildActivity(screen).setup()

    /** The activity this one started, created as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.next(): ActivityController<Activity> {
        // The intent is taken off the queue, so a second next() finds the one after it. The intent
        // must name its component, or the !! fails.
        val intent = shadowOf(this).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * Pausing and resuming brings a screen back as if another one had covered it, so its onResume
     * runs a second time.
     */
    private fun ActivityController<*>.backTo() = pause().resume()

    /**
     * Only a whole-text match counts here; partial matches use startsWith elsewhere.
     */
    private fun View.shows(text: String) = texts().any { it.text.toString() == text }

    private val HomeActivity.shown get() = supportFragmentManager.findFragmentById(R.id.container_fragments)

    /** The cart tab's screen, once tapped. */
    private fun HomeActivity.cart(): View {
        window.decorView.tap("Корзина")
        // The wait needs both conditions, since the fragment can be in the container before its
        // view exists.
        waitUntil { shown is BucketFragment && shown!!.view != null }
        return shown!!.requireView()
    }

    /**
     * Only laid-out rows are searched, and a row matches when any of its texts begins with the
     * dish name. first throws if no row does.
     */
    private fun View.line(name: String) = requireViewById<RecyclerView>(R.id.dishesInOrder).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> row.texts().any { it.text.startsWith(name) } }
    }

    @Test
    fun theCartCountsEachLineAndItsTotalAndEmptiesWhenTheLastDishGoes() {
        val margherita = addDish("Маргарита")
        val pepperoni = addDish("Пепперони")
        val home = start(HomeActivity::class.java)
        val cart = home.get().cart()
        waitUntil { cart.shows("${margherita + pepperoni} ₽") }

        cart.line("Пепперони").requireViewById<View>(R.id.decrementDishBucket).performClick()
        // Pepperoni had one portion, so one decrement removes its line instead of showing zero.
        waitUntil { cart.texts().none { it.text.startsWith("Пепперони") } }
        cart.line("Маргарита").requireViewById<View>(R.id.incrementDishBucket).performClick()
        // The line and the total both show two Margheritas.
        waitUntil { cart.texts().count { it.text.toString() == "${2 * margherita} ₽" } == 2 }
        cart.requireViewById<View>(R.id.incrementTableWare).performClick()
        // The tableware count is kept as a string preference.
        assertEquals("2", UserPreferences.countTableWare)

        // Two Margheritas step down to one, shown at its single price, and then to none, which
        // empties the cart.
        cart.line("Маргарита").requireViewById<View>(R.id.decrementDishBucket).performClick()
        waitUntil { cart.shows("$margherita ₽") }
        cart.line("Маргарита").requireViewById<View>(R.id.decrementDishBucket).performClick()
        waitUntil { cart.shows("В корзине пока пусто") }

        // Shown again, the screen closes within 128 ms, before the cart hides its keyboard.
        home.backTo().pause().stop().destroy()
        // Idling 200 ms of main-looper time, which is more than 128 ms, lets the delayed work run
        // after destroy, so any crash it causes fails this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun aWrongCodeShowsTheBackendsErrorAndTheUsersOwnCodeDiscountsTheTotalTillItIsRemoved() {
        // Signing up first is what gives this user the WELCOME code.
        signUp()
        val price = addDish("Маргарита")
        val home = start(HomeActivity::class.java)
        val cart = home.get().cart()
        waitUntil { cart.shows("WELCOME") }

        cart.requireViewById<EditText>(R.id.enterPromocod).setText("НЕТТАКОГО")
        cart.requireViewById<View>(R.id.applyPromoBucket).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shows("Промокод не найден") == true }
        // The rejected code is cleared from the field rather than left there.
        assertEquals("", cart.requireViewById<EditText>(R.id.enterPromocod).text.toString())

        // WELCOME, given on sign-up, takes 15% off: 390 less 59.
        cart.tap("WELCOME")
        // 15% of 390 is 58.5, taken off as 59, so the total must begin with 331. startsWith allows
        // for the currency sign after the number.
        waitUntil { cart.requireViewById<TextView>(R.id.totalPriceCount).text.startsWith("${price - 59}") }
        assertEquals("WELCOME", cart.requireViewById<TextView>(R.id.promoselfText).text.toString())

        cart.tap("Убрать")
        waitUntil { cart.shows("$price ₽") && cart.shows("WELCOME") }
        // After removal, the entry field must be visible again beside the listed code.
        assertTrue(cart.requireViewById<View>(R.id.enterPromocod).isShown)

        // Tapped while the cart, shown again, reloads (whose answer is in first), it still applies
        // and the cart goes on.
        home.backTo()
        // Sleeping runs nothing on the main looper, which gives the reload time to answer before
        // the tap.
        Thread.sleep(500)
        cart.tap("WELCOME")
        // Both conditions must hold together: the discount survives the reload, and the continue
        // button is shown.
        waitUntil { cart.requireViewById<View>(R.id.continueOrder).isShown && cart.requireViewById<TextView>(R.id.totalPriceCount).text.startsWith("${price - 59}") }
    }

    @Test
    fun aDeliveryToATypedAddressEndsOnTheThankYouScreen() {
        signUp()
        addDish("Маргарита")
        val form = start(OrderRegistrationScreen::class.java)
        // The form is driven only after its time spinner has an adapter.
        waitUntil { form.get().requireViewById<Spinner>(R.id.selectTimeSpiner).adapter != null }

        // This choice is made before leaving the form, and its stored value is checked once the
        // form is resumed.
        form.get().window.decorView.tap("Не перезванивать для подтверждения")
        form.get().window.decorView.tap("Добавить адрес")
        val newAddress = form.get().next()
        newAddress.get().window.decorView.tap("Не выбрано")
        val typing = newAddress.get().next()
        // backTo returns the same controller, so typed is the typing screen after its second
        // resume.
        val typed = typing.backTo().get()
        // Shown again, the field still has one watcher: a keystroke asks for the variants once.
        assertEquals(1, shadowOf(typed.requireViewById<EditText>(R.id.typeAddressField)).watchers.size)
        typed.requireViewById<EditText>(R.id.typeAddressField).setText("Краснодар Красная 10")
        // The suggestion differs from the typed text: it adds "улица" and a comma after the city.
        waitUntil { typed.window.decorView.shows("Краснодар, улица Красная 10") }
        typed.window.decorView.tap("Краснодар, улица Красная 10")
        // Choosing a suggestion closes the typing screen at once.
        assertTrue(typed.isFinishing)

        newAddress.backTo().get().window.decorView.tap("Сохранить адрес")
        waitUntil { newAddress.get().isFinishing }
        form.backTo()
        assertTrue(UserPreferences.doNotCallBack)
        // The form shows the saved address as street and house, in another form than the
        // suggestion.
        waitUntil { form.get().window.decorView.shows("улица Красная, 10") }
        form.get().window.decorView.tap("Перейти к оплате")
        val payment = form.get().next().get()
        payment.window.decorView.tap("Оформить заказ")
        waitUntil { payment.isFinishing }

        val home = start(HomeActivity::class.java).get()
        home.window.decorView.tap("Корзина")
        waitUntil { home.shown is OrderSucsessfulFragment }
        // The order history keeps a third form of the same address, with the city first and "д."
        // before the house.
        assertEquals("Краснодар, улица Красная, д. 10", usecases.getHistoryOrders().await().first().clientAddress)
    }

    /** The device's geocoder in this test: it knows one address, wherever it is asked. */
    @Implements(Geocoder::class)
    class KnownAddressGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = listOf(address("улица Красная, 10, Краснодар", "10"))
    }

    @Test
    @Config(shadows = [KnownAddressGeocoder::class])
    fun iAmHereAsksForTheLocationThenFillsTheAddressTheGeocoderGivesThereAndItSaves() {
        signUp()
        // The exact coordinates matter little, since the shadow geocoder gives the same address
        // for any location.
        placeDevice(45.0355, 38.9753)
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The permissions are denied first, so tapping Я здесь must ask for both.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*location)
        val form = start(NewAddressScreen::class.java).get()
        form.window.decorView.tap("Я здесь")

        // The user allows the system's dialog.
        val request = shadowOf(form).lastRequestedPermission
        assertEquals(location.toList(), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)
        // The result is delivered by hand, as the dialog would deliver it. IntArray's zeros equal
        // PERMISSION_GRANTED for each entry.
        form.onRequestPermissionsResult(request.requestCode, location, IntArray(location.size))
        waitUntil { form.window.decorView.shows("улица Красная") }
        // City and house are split out of the one Address that the geocoder gives.
        assertEquals(listOf("Краснодар", "10"), listOf(R.id.nameOfCity, R.id.numberOfHouse).map { form.requireViewById<TextView>(it).text.toString() })
        form.window.decorView.tap("Сохранить адрес")
        waitUntil { form.isFinishing }
        // The saved address is matched by city, and by street and house joined with a comma.
        assertTrue(usecases.getUserAddressList().await().any { it.city to it.street + ", " + it.house == "Краснодар" to "улица Красная, 10" })
    }

    /** The device's geocoder in this test: it knows a town and a street there, but no house. */
    @Implements(Geocoder::class)
    class HouselessGeocoder {
        /**
         * The same replacement as above, but the address has no house.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = listOf(address("улица Красная, Краснодар", null))
    }

    @Test
    @Config(shadows = [HouselessGeocoder::class])
    fun whereTheGeocoderKnowsNoHouseTheMapFindsNoAddressAndIAmHereFillsTheStreet() {
        placeDevice(45.0355, 38.9753)
        val map = start(MapAddAddressScreen::class.java).get()
        // With no house in the answer, the map screen reports that it cannot determine an address.
        waitUntil { map.window.decorView.shows("Не удалось определить адрес") }

        val form = start(NewAddressScreen::class.java).get()
        form.window.decorView.tap("Я здесь")
        // The wait is on the location field being shown; the street is then read from its own
        // field.
        waitUntil { form.requireViewById<View>(R.id.myLocation).isShown }
        assertEquals("улица Красная", form.requireViewById<TextView>(R.id.nameOfStreet).text.toString())
    }

    @Test
    fun withoutASavedAddressOnlyPickupGoesOnAndTheRestaurantTakesTheOrder() {
        (usecases as DictionaryUsecases).getRestaurants().await()
        // The restaurants were awaited just before this, so the pickup choice can list them.
        signUp()
        addDish("Маргарита")
        val form = start(OrderRegistrationScreen::class.java).get()
        val next = form.requireViewById<View>(R.id.continueToPayment)
        waitUntil { form.requireViewById<Spinner>(R.id.selectTimeSpiner).adapter != null }
        // With no saved address, the continue button stays disabled while the default way is
        // selected.
        assertFalse(next.isEnabled)

        val ways = form.requireViewById<Spinner>(R.id.deliveryWaySpiner)
        // The item is picked by its text; first throws if no item reads like that.
        ways.setSelection((0 until ways.count).first { ways.getItemAtPosition(it) == "Самовывоз из ресторана" })
        waitUntil { form.window.decorView.shows("РИС на Красной") }
        assertTrue(next.isEnabled)
        next.performClick()
        val payment = form.next().get()
        payment.window.decorView.tap("Оформить заказ")
        waitUntil { payment.isFinishing }
        assertEquals(1, UserPreferences.orderStatus)
        // A pickup order carries the restaurant's address as the client address.
        assertEquals("Краснодар, улица Красная, 109", usecases.getHistoryOrders().await().first().clientAddress)
    }

    @Test
    fun anOnlineOrderPaidByANewCardIsLeftUnpaidByTheGateway() {
        signUp()
        addDish("Маргарита")
        // The preferences the order form would leave are set by hand, so the payment screen can be
        // started directly. Pickup is the first shipment type that needs no address.
        val pickup = usecases.getShipmentType().await().first { !it.needAddresse }
        UserPreferences.shipmentType = pickup.id
        UserPreferences.paymentWays = pickup.paymentTypes
        UserPreferences.deliveryAdress = null
        UserPreferences.restaurantDelivery = "21"
        val payment = start(PaymentOrderScreen::class.java).get()
        // indexOfFirst gives -1 if no payment type has this name.
        payment.requireViewById<Spinner>(R.id.paymentWaySpinner).setSelection(pickup.paymentTypes.indexOfFirst { it.name == "Онлайн оплата" })
        waitUntil { payment.window.decorView.shows("Оплатить") }
        payment.window.decorView.tap("Оплатить")
        // Paying finishes this screen and starts the card screen, which next() then builds.
        waitUntil { payment.isFinishing }

        val cards = payment.next().get()
        waitUntil { cards.window.decorView.shows("+ Новая карта") }
        cards.window.decorView.tap("+ Новая карта")
        cards.window.decorView.tap("Оплатить")
        // peek leaves the intent in the queue for next() to take.
        waitUntil { shadowOf(cards).peekNextStartedActivity() != null }
        val gateway = cards.next().get()

        // The device's web view opens the payment page and follows its redirect to the app's fail address.
        val web = gateway.requireViewById<WebView>(R.id.webviewTermsDelivery)
        val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // Redirects are left unfollowed so that the Location header holds the address the page
        // sends the browser to.
        page.instanceFollowRedirects = false
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page.getHeaderField("Location"))
        assertTrue(gateway.isFinishing)

        val cart = start(HomeActivity::class.java).get().cart()
        // The gateway's failure leaves the order unpaid, and the cart reports it.
        waitUntil { cart.shows("Ваш заказ ещё не оплачен") }
    }

    @Test
    fun leavingThePaymentScreensWhileTheirRequestsRunCrashesNothing() {
        val crashes = mutableListOf<Throwable>()
        // Rx errors that have nowhere to go reach this handler. Collecting them lets the test
        // assert that there were none, instead of them being thrown.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            signUp()
            val pickup = usecases.getShipmentType().await().first { !it.needAddresse }
            UserPreferences.shipmentType = pickup.id
            UserPreferences.paymentWays = pickup.paymentTypes
            UserPreferences.deliveryAdress = null
            UserPreferences.restaurantDelivery = "21"
            // The cart is still empty, so the checkout fails; its screen is gone before the answer.
            val payment = start(PaymentOrderScreen::class.java)
            payment.get().requireViewById<View>(R.id.sendOrder).performClick()
            // The screen is destroyed before the checkout's answer arrives. Sleeping and then
            // idling the main looper lets that answer in.
            payment.pause().stop().destroy()
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()

            addDish("Маргарита")
            UserPreferences.paymentType = pickup.paymentTypes.first { it.name == "Онлайн оплата" }.id
            // The order is checked out directly and its id stored, so the card screen finds an
            // order to pay.
            UserPreferences.orderId = usecases.checkoutOrder().await().id
            val cards = start(CardPaymentScreen::class.java)
            waitUntil { cards.get().window.decorView.shows("+ Новая карта") }
            cards.get().window.decorView.tap("+ Новая карта")
            cards.get().window.decorView.tap("Оплатить")
            // The screen is destroyed right after Оплатить, while that request is still running.
            cards.pause().stop().destroy()
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // Restored in finally so that other tests get Rx's default error handling again.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}

/** An address on улица Красная in Краснодар as the device's geocoder gives it, with the house where it knows one. */
private fun address(line: String, house: String?) = Address(Locale("ru")).apply {
    setAddressLine(0, line)
    locality = "Краснодар"
    thoroughfare = "улица Красная"
    // The house goes into both subThoroughfare and featureName; null leaves both empty.
    subThoroughfare = house
    featureName = house
    postalCode = "350000"
    countryName = "Россия"
}
