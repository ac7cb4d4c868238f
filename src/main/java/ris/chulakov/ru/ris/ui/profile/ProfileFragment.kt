/*
 * The fragment drives the profile screen. It attaches click listeners that open other screens, and
 * it shows or hides rows based on constant string checks and stored preferences. It also applies
 * view commands that UserProfileViewModel posts to userProfileLiveData. onStart consumes a pending
 * deep-link screen name: it opens public screens directly and sends the rest through checkAuth.
 * When no token is stored, checkAuth opens LoginActivity and keeps the target so the next onStart
 * can retry it. onResume refreshes the user name and can open the bucket after a repeat order.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.ui.DeepLinkNavigationHandler
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.profile.data.EmptyCommand
import ris.chulakov.ru.ris.ui.profile.data.SetCityNameCommand
import ris.chulakov.ru.ris.ui.profile.data.SetLoginCommand
import ris.chulakov.ru.ris.ui.profile.data.SetUserCommand
import ris.chulakov.ru.ris.ui.profile.data.SetUserNameCommand
import ris.chulakov.ru.ris.ui.profile.data.ShowCityDialogCommand
import ris.chulakov.ru.ris.ui.profile.data.UserProfileCommand
import ris.chulakov.ru.ris.ui.profile.data.UserProfileViewModel
import ris.chulakov.ru.ris.ui.profile.delivery.terms.TermsDeliveryScreen
import ris.chulakov.ru.ris.ui.profile.history.HistoryScreen
import ris.chulakov.ru.ris.ui.profile.login.LoginActivity
import ris.chulakov.ru.ris.ui.splash.OnCityHolderListener
import ris.chulakov.ru.ris.ui.splash.SelectCityScreen
import ris.chulakov.ru.ris.ui.splash.SplashActivity
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty
import ris.chulakov.ru.ris.utils.ext.setVisible

class ProfileFragment : MvpBaseFragment(), OnCityHolderListener {

    val TAG: String = "#ProfileFragment#"
    override val layoutResId = R.layout.fragment_profile

    /**
     * True while a login started by a deep link is pending; checkAuth uses it to spot a return
     * from LoginActivity without a token.
     */
    private var authorizationOnDeepLinkingNavigationWasStarted: Boolean = false
    /**
     * Screen name kept across the LoginActivity round trip; onStart falls back to it when
     * DeepLinkNavigationHandler.additionalScreen is null.
     */
    private var postponedScreen: String? = null

    private lateinit var userProfileViewModel: UserProfileViewModel

    /**
     * Every handled command resets the LiveData to EmptyCommand, and that nested dispatch lands in
     * the empty else branch. Without the reset, a recreated view would observe again and replay
     * the last command, for example relaunching SelectCityScreen.
     */
    private val userProfileObserver = Observer<UserProfileCommand> { command ->
        when (command) {
            is SetLoginCommand -> {
                setLogin()
                userProfileViewModel.userProfileLiveData.value = EmptyCommand
            }
            is SetUserCommand -> {
                setUser()
                userProfileViewModel.userProfileLiveData.value = EmptyCommand
            }
            is SetUserNameCommand -> {
                setUserName(command.username)
                userProfileViewModel.userProfileLiveData.value = EmptyCommand
            }
            is SetCityNameCommand -> {
                setCity(command.city)
                userProfileViewModel.userProfileLiveData.value = EmptyCommand
            }
            is ShowCityDialogCommand -> {
                showCityDialog(command.cities)
                userProfileViewModel.userProfileLiveData.value = EmptyCommand
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the fragment, so the ViewModel outlives view recreation, while the observer is
        // tied to viewLifecycleOwner and detaches with each view.
        userProfileViewModel =
            ViewModelProvider(this).get(UserProfileViewModel::class.java)
        userProfileViewModel.userProfileLiveData.observe(viewLifecycleOwner, userProfileObserver)

        setSocialNetworks()
        setIntentToCall()

        // With these literals contains returns false, so the menu row is GONE; its click listener
        // below is still attached.
        view.findViewById<View>(R.id.restaurant_menu).visibility = when ("lukapizza".contains("ris")) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        view.findViewById<View>(R.id.restaurant_menu).setOnClickListener {
            // The URL is built from UserPreferences.city at click time, so it follows any later
            // city change.
            val url = "https://menu.example/${UserPreferences.city}/pdf-menu/"
            val browserIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
            // Without a resolving activity, startActivity would throw ActivityNotFoundException;
            // here the tap is silently ignored instead.
            if (browserIntent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(browserIntent)
            }
        }

        requireView().findViewById<TextView>(R.id.user_login).setOnClickListener {
            LoginActivity.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.user_data).setOnClickListener {
            UserDataScreen.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.user_cards).setOnClickListener {
            UserCardsScreen.launch(context!!)
        }

        // The cards, loyalty and promo rows all use the same literal check. With it false, cards
        // and promo are visible and loyalty is hidden.
        requireView().findViewById<TextView>(R.id.user_cards).visibility = when ("lukapizza".contains("raketa")) {
            true -> View.GONE
            else -> View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.loyalty_program).visibility = when ("lukapizza".contains("raketa")) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        requireView().findViewById<TextView>(R.id.loyalty_program).setOnClickListener {
            LoyaltyProgramScreen.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.user_feedback).setOnClickListener {
            FeedbackScreen.launch(context!!, resources.getString(R.string.feedback_title), null)
        }

        requireView().findViewById<TextView>(R.id.user_history).setOnClickListener {
            HistoryScreen.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.user_promo).setOnClickListener {
            PromocodesScreen.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.user_promo).visibility = when ("lukapizza".contains("raketa")) {
            false -> View.VISIBLE
            else -> View.GONE
        }

        requireView().findViewById<TextView>(R.id.delivery).setOnClickListener {
            TermsDeliveryScreen.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.about_company).setOnClickListener {
            AboutCompanyScreen.launch(context!!)
        }

        requireView().findViewById<TextView>(R.id.about_app).setOnClickListener {
            AboutAppScreen.launch(context!!)
        }

        // The city row only gets a listener when the check is false; otherwise taps do nothing.
        if (!"lukapizza".contains("raketa")) {
            requireView().findViewById<TextView>(R.id.user_city).setOnClickListener {
                userProfileViewModel.changeCity()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Any postponed deep link is dropped each time the fragment starts.
        DeepLinkNavigationHandler.postponedDeepLink = null

        Log.d(TAG, "addScreen ${DeepLinkNavigationHandler.additionalScreen}, postponed = $postponedScreen")

        // A fresh deep link wins over a postponed one, and both are cleared before dispatch, so
        // each value is acted on once. Example: additionalScreen "cards" with no token goes to
        // checkAuth, which stores "cards" and opens LoginActivity. On return, onStart reads
        // postponedScreen "cards" and calls checkAuth again.
        val addScreen = DeepLinkNavigationHandler.additionalScreen ?: postponedScreen
        DeepLinkNavigationHandler.additionalScreen = null
        postponedScreen = null

        if (addScreen.isNullOrEmpty()) return
        else {
            // These four names open without checking authorization; every other non-empty name
            // goes through checkAuth.
            when (addScreen) {
                "aboutapplication" -> AboutAppScreen.launch(context!!)
                "aboutcompany" -> AboutCompanyScreen.launch(context!!)
                "city" -> userProfileViewModel.changeCity()
                "deliveries" -> TermsDeliveryScreen.launch(context!!)
                else -> checkAuth(addScreen)
            }
        }
    }

    private fun checkAuth(screen: String?) {
        Log.d(TAG, "checkAuth($screen)")

        val isUserAuthorized = UserPreferences.accessToken.isNotNullOrEmpty()
        // Reached on the pass after a deep-link login that ended with no token. Both state fields
        // are reset and nothing is launched, which breaks the loop of reopening LoginActivity.
        if (authorizationOnDeepLinkingNavigationWasStarted && !isUserAuthorized) {
            Log.d(TAG, "postponedScreen != null && !isUserAuthorized")
            // грохнем отложенную авторизацию
            // в противном случае UserDataScreen и прочие попытаются снова запуститься
            postponedScreen = null
            authorizationOnDeepLinkingNavigationWasStarted = false
            return
        }

        if (isUserAuthorized) {
            // An unrecognised name launches nothing, but the state below is still reset.
            when (screen) {
                "ordershistory" -> HistoryScreen.launch(context!!)
                "bonuses" -> PromocodesScreen.launch(context!!)
                "userdata" -> UserDataScreen.launch(context!!)
                "cards" -> UserCardsScreen.launch(context!!)
            }

            postponedScreen = null
            authorizationOnDeepLinkingNavigationWasStarted = false
        }
        else {
            // First unauthorized pass: remember the target so the onStart after login can retry
            // it.
            authorizationOnDeepLinkingNavigationWasStarted = true
            postponedScreen = screen

            LoginActivity.launch(context!!)
        }
    }

    private fun setSocialNetworks() {
        // Skips null or empty links, so a link cleared after the listener was set makes the tap a
        // no-op.
        val openLink = { link: String? ->
            if (link.isNotNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                startActivity(intent)
            }
        }

        // Each icon is hidden when its link is null or empty at view creation. Otherwise the click
        // re-reads the preference, so it uses the current value.
        if (UserPreferences.facebookLink.isNotNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.facebook).setOnClickListener {
                openLink(UserPreferences.facebookLink)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.facebook).visibility = View.GONE
        }

        if (UserPreferences.vkLink.isNotNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.vk).setOnClickListener {
                openLink(UserPreferences.vkLink)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.vk).visibility = View.GONE
        }

        if (UserPreferences.youtoobeLink.isNotNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.youtube).setOnClickListener {
                openLink(UserPreferences.youtoobeLink)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.youtube).visibility = View.GONE
        }

        if (UserPreferences.instagramLink.isNotNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.instagram).setOnClickListener {
                openLink(UserPreferences.instagramLink)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.instagram).visibility = View.GONE
        }
    }

    private fun setIntentToCall() {
        requireView().findViewById<ImageView>(R.id.callToCompany).setOnClickListener {
            try {
                val phoneIntent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:${UserPreferences.numberCallCenter}")
                )
                // ACTION_DIAL only opens the dialer with the number filled in; any exception from
                // startActivity is printed and the tap is ignored.
                activity?.startActivity(phoneIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * setLogin and setUser toggle the same two views in opposite directions, so exactly one of the
     * login entry and the user details is visible.
     */
    fun setLogin() {
        requireView().findViewById<TextView>(R.id.user_login).setVisible(true) //вход/вых
        requireView().findViewById<LinearLayout>(R.id.user_details_container).setVisible(false) //имя и выход
    }

    fun setUser() {
        requireView().findViewById<TextView>(R.id.user_login).setVisible(false)
        requireView().findViewById<LinearLayout>(R.id.user_details_container).setVisible(true)
    }

    fun setCity(city: String?) {
        val cityName = requireView().findViewById<TextView>(R.id.user_city).text.toString()
        // A non-null city that differs from a non-empty displayed name counts as a change. The
        // order is cleared, the order counter removed, the app restarted through SplashActivity,
        // and this activity finished. Example: shown "A", command "B" leads to a restart. Shown
        // empty on first load, the text is simply set.
        if (city != null && cityName.isNotEmpty() && city != cityName) {
            userProfileViewModel.clearOrder()
            (activity as HomeActivity).removeOrderCount()
            startActivity(Intent(activity, SplashActivity::class.java))
            activity?.finish()
        } else {
            requireView().findViewById<TextView>(R.id.user_city).text = city
        }
    }

    override fun onResume() {
        super.onResume()
        // The status is reset to -1 before showing the bucket, so the bucket opens once per repeat
        // order rather than on every resume.
        if (UserPreferences.repeatOrderStatus == Consts.REPEAT_ORDER) {
            UserPreferences.repeatOrderStatus = -1
            (activity as? HomeActivity)?.showBucket()
        }

        // Re-read on every resume, so a name stored while another screen was in front is shown on
        // return.
        setUserName(UserPreferences.userName)
    }

    fun setUserName(name: String?) {
        requireView().findViewById<TextView>(R.id.user_name)?.let {
            it.text = name
        }
    }

    fun showCityDialog(cities: List<CityModel>) {
        SelectCityScreen.launch(context!!)
    }

    override fun onCityClick(cityId: String) { }
}
