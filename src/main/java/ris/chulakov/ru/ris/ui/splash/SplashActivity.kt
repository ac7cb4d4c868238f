/*
 * Runs the app's startup screen: it reacts to commands that SplashViewModel posts to its LiveData
 * by checking location, opening city selection, moving on to the home screen or showing an error
 * toast. The location path runs through a permission gate and a GPS check, which opens the system
 * location settings if GPS is off. It then reads the fused last location and reverse-geocodes it
 * on an IO thread with Geocoder, falling back to FallbackReverseGeocoderObservable. It ends in
 * onSelectCity with a PlaceLocationModel or null. Results from the settings and city screens come
 * back through onActivityResult, and addressDisposable keeps one lookup subscription at a time.
 */
package ris.chulakov.ru.ris.ui.splash

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

import io.fabric.sdk.android.Fabric
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.location.FallbackReverseGeocoderObservable
import ris.chulakov.ru.ris.location.PlaceLocationModel
import ris.chulakov.ru.ris.ui.DeepLinkNavigationHandler
import ris.chulakov.ru.ris.ui.extractDeepLink
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.splash.data.CheckLocationCommand
import ris.chulakov.ru.ris.ui.splash.data.EmptyCommand
import ris.chulakov.ru.ris.ui.splash.data.GoToMainScreenCommand
import ris.chulakov.ru.ris.ui.splash.data.ShowCityDialogCommand
import ris.chulakov.ru.ris.ui.splash.data.ShowErrorScreenCommand
import ris.chulakov.ru.ris.ui.splash.data.SplashScreenCommand
import ris.chulakov.ru.ris.ui.splash.data.SplashViewModel
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.PERMISSIONS_LOCATION
import ris.chulakov.ru.ris.utils.arePermissionsGranted
import ris.chulakov.ru.ris.utils.isGpsEnable
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class SplashActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code for the runtime location permission; onRequestPermissionsResult matches on
         * it.
         */
        private const val PERMISSION_REQUEST_CODE_LOCATION = 7
    }

    lateinit var splashViewModel: SplashViewModel

    internal var locationProvider: FusedLocationProviderClient? = null
    /**
     * Current reverse-geocoding subscription; each new lookup disposes the previous one, and
     * onDestroy disposes it so no result is delivered after the activity is gone.
     */
    private var addressDisposable: Disposable? = null

    private var animation: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this and the fullscreen
        // flags come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        // The phone number is reported in the crash tool's email field.
        Crashlytics.setUserEmail(UserPreferences.phoneNumber)
        Crashlytics.setUserName(UserPreferences.userName)

        setContentView(R.layout.activity_splash)
        splashViewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        // The observer is attached before updateData is called, so any command posted from there
        // is handled once the activity is started.
        splashViewModel.splashScreenLiveData.observe(this, observer)
        splashViewModel.updateData()
    }

    override fun onDestroy() {
        addressDisposable?.dispose()
        addressDisposable = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from location settings: if GPS is still off, the view model prepares the city
        // dialog; otherwise the location check is retried.
        if (requestCode == Consts.ENABLE_GPS_REQUEST) { // back from location settings
            if (!this.application.isGpsEnable()) {
                splashViewModel.prepareShowCityDialog()
            } else {
                checkLocation()
            }
        } else if (requestCode == Consts.SELECT_CITY) { // back from city selection
            // Cancelling city selection closes the splash; any other result lets the view model
            // load restaurants.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            } else {
                splashViewModel.getRestaurants()
            }
        }
    }

    /**
     * Navigation and error commands are reset to EmptyCommand after being handled, so LiveData
     * redelivering its latest value does not repeat them.
     */
    private val observer: Observer<SplashScreenCommand?> = Observer {
        when (val command = it) {
            is EmptyCommand -> {
            }
            is CheckLocationCommand -> { checkLocation() }
            is ShowCityDialogCommand -> {
                showCityDialog()
                splashViewModel.splashScreenLiveData.value = EmptyCommand
            }
            is GoToMainScreenCommand -> {
                goToMainScreen()
                splashViewModel.splashScreenLiveData.value = EmptyCommand
            }
            is ShowErrorScreenCommand -> {
                showError(command.id, command.message)
                splashViewModel.splashScreenLiveData.value = EmptyCommand
            }
            else -> {}
        }
    }

    /**
     * The logo animation is loaded and given a duration of 3000 ms before it starts.
     */
    fun showLoading() {
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_ris)
        animation?.let {
            it.duration = 3000
            findViewById<ImageView>(R.id.splashRisIc).startAnimation(animation)
        }
    }
    fun hideLoading() {
    }

    /**
     * Only the message is shown, as a short toast.
     */
    fun showError(idError: Int?, message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    /**
     * The permission gate runs first. With GPS on, the cached fused location is read; with GPS
     * off, location settings are opened and the outcome returns under ENABLE_GPS_REQUEST.
     */
    fun checkLocation() {
        checkMyLocationPermission {
            if (this.application.isGpsEnable()) {
                locationProvider = LocationServices.getFusedLocationProviderClient(this)
                // lastLocation can succeed with null when no fix is cached, which
                // onLocationChanged treats as no place, as it does a failed task.
                locationProvider?.lastLocation?.addOnSuccessListener { location: Location? ->
                    onLocationChanged(location)
                }?.addOnFailureListener { onLocationChanged(null) }
            } else {
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Consts.ENABLE_GPS_REQUEST)
            }
        }
    }

    /**
     * Granted permissions run func. Without them, func runs or the permission is requested only
     * while no city is saved. On API 23+ the runtime request is made and answered in
     * onRequestPermissionsResult; below API 23 func runs directly. With a saved city and missing
     * permission, nothing happens.
     */
    private fun checkMyLocationPermission(func: () -> Unit) {
        if (arePermissionsGranted(*PERMISSIONS_LOCATION)) { func() }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && UserPreferences.city.isEmpty()) { requestLocationPermission() }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && UserPreferences.city.isEmpty()) { func() }
        }
    }

    private fun requestLocationPermission() {
        requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_CODE_LOCATION)
    }

    /**
     * A denied location permission is treated like an unknown location: onSelectCity(null).
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE_LOCATION -> {
                if (arePermissionsGranted(*PERMISSIONS_LOCATION)) {
                    checkLocation()
                } else {
                    splashViewModel.onSelectCity(null)
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * A null location, whether from no cached fix or a failed task, goes to the view model as no
     * place; otherwise the coordinates are reverse-geocoded.
     */
    internal fun onLocationChanged(location: Location?) {
        if (location == null) {
            splashViewModel.onSelectCity(null)
        } else {
            val coordinates = LatLng(location.latitude, location.longitude)
            detectAddress(coordinates)
        }
    }

    /**
     * The Geocoder call runs on an IO thread and asks for at most one address; the result is
     * delivered on the main thread. Any error in the callable reaches the error handler, which
     * tries the fallback geocoder. The outer catch handles exceptions thrown while the chain is
     * built and reports no place.
     */
    private fun detectAddress(coordinates: LatLng) {
        addressDisposable?.dispose()
        try {
            addressDisposable = Observable.fromCallable {
                val geocoder = Geocoder(this@SplashActivity, Locale.getDefault())
                var addresses: List<Address>? = null
                // A geocoder failure is passed on, so the fallback below looks the place up.
                try {
                    addresses = geocoder.getFromLocation(
                            coordinates.latitude,
                            coordinates.longitude,
                            1
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
                getPlaceLocationModel(addresses, coordinates)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        splashViewModel.onSelectCity(it)
                    }, {
                        detectFallbackReverseGeocode(coordinates)
                    })
        } catch (error: Exception) {
            error.printStackTrace()
            splashViewModel.onSelectCity(null)
        }
    }

    /**
     * Joins the address lines of the first address with ", " into placeName. For example, lines
     * "Main St" and "City" with maxAddressLineIndex 1 give "Main St, City". A null line adds an
     * empty string. A null or empty list, or an index of -1, gives an empty name, but the
     * coordinates are always kept.
     */
    private fun getPlaceLocationModel(addresses: List<Address>?, coordinates: LatLng): PlaceLocationModel {
        val sb = StringBuffer()
        if (addresses.isNotNullOrEmpty()) {
            val lastLineIndex = addresses!![0].maxAddressLineIndex
            if (lastLineIndex >= 0) {
                for (i in 0..lastLineIndex) {
                    // The separator is added after each line except the last, so no trailing comma
                    // remains.
                    sb.append(addresses[0].getAddressLine(i) ?: "").run {
                        if (i != addresses[0].maxAddressLineIndex)
                            sb.append(", ")
                    }
                }
            }
        }

        return PlaceLocationModel(
                latitude = coordinates.latitude,
                longitude = coordinates.longitude,
                placeName = sb.toString()
        )
    }

    /**
     * Second lookup after Geocoder fails. Its addresses go through the same formatting. If it also
     * fails, the coordinates still reach the view model with the placeholder name "nope".
     */
    private fun detectFallbackReverseGeocode(coordinates: LatLng) {
        addressDisposable?.dispose()
        addressDisposable = Observable.create(FallbackReverseGeocoderObservable(
                coordinates.latitude,
                coordinates.longitude
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ addresses ->
                    splashViewModel.onSelectCity(getPlaceLocationModel(addresses, coordinates))
                }, {
                    it.printStackTrace()
                    splashViewModel.onSelectCity(
                            PlaceLocationModel(
                                    latitude = coordinates.latitude,
                                    longitude = coordinates.longitude,
                                    placeName = "nope"
                            )
                    )
                })
    }

    /**
     * The chosen city comes back through onActivityResult under Consts.SELECT_CITY.
     */
    fun showCityDialog() {
        startActivityForResult(
                Intent(this, SelectCityScreen::class.java),
                Consts.SELECT_CITY
        )
    }
    fun goToMainScreen() {
        // The deep link from the launching intent is stored on DeepLinkNavigationHandler before
        // HomeActivity starts, and the splash is finished so Back does not return to it.
        DeepLinkNavigationHandler.postponedDeepLink = intent?.extractDeepLink()
        HomeActivity.launch(this)
        finish()
    }

}
