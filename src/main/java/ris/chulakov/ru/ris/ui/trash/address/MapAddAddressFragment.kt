/*
 * Lets the user choose an address by panning a map. Once the map is ready it centres on the
 * device's last known location, but only on API 23 and above and only after a location permission
 * check. Each time the camera stops, the centre of the visible region is reverse-geocoded through
 * GetLocationAsync, and a full result fills the held town, street and house fields. While the
 * camera moves, the label shows a parsing message. The save button copies the held fields into
 * UserPreferences and closes the screen. A granted permission result runs the locate step again.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_map_restaurants.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.utils.GetLocationAsync
import ris.chulakov.ru.ris.utils.PERMISSIONS_LOCATION
import ris.chulakov.ru.ris.utils.arePermissionsGranted
import ris.chulakov.ru.ris.utils.shouldShowRationale
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class MapAddAddressFragment : MvpBaseFragment(), OnMapReadyCallback {


    override val layoutResId: Int = R.layout.fragment_map_restaurants

    /**
     * These hold the last successful parse. They stay empty until a geocode returns a non-empty
     * address line with a city, street and house number, and save writes whatever is held then.
     */
    private var townName = ""
    private var streetName = ""
    private var buildNumber = ""

    /**
     * Stays null until onMapReady runs, and the listeners below read it through safe calls.
     */
    var map: GoogleMap? = null

    var locationProvider: FusedLocationProviderClient? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the layout has a SupportMapFragment with id map; otherwise it throws
        // here.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady is called back later, so everything that needs the map starts from there.
        mapFragment.getMapAsync(this)

        setUi()
    }

    /**
     * The layout is shared with a restaurant map, so this hides the restaurant views and shows the
     * address-picking ones.
     */
    private fun setUi() {
        requireView().restaurant_info.visibility = View.GONE
        requireView().myPointContainer.visibility = View.VISIBLE

        requireView().phone.visibility = View.GONE
        requireView().location.visibility = View.GONE

        requireView().saveAddressMap.visibility = View.VISIBLE

        requireView().streetThisAddress.visibility = View.VISIBLE

        if (!"lukapizza".contains("raketa"))
            requireView().blurMapMask.visibility = View.VISIBLE


        requireView().saveAddressMap.setOnClickListener {
            UserPreferences.newAddressCity = townName
            UserPreferences.newAddressStreet = streetName
            UserPreferences.newAddressHouse = buildNumber
            // Closes the hosting screen right after the three writes, so the values must be stored
            // before this call.
            finish()
        }

    }

    /**
     * The camera is moved to zoom 18 around the fix; below API 23 nothing happens and the camera
     * keeps its default position.
     */
    private fun findMeOnMap() {
        val showMeOnMap = { cords: Location ->
            val b = LatLngBounds.builder()

            val latLon = LatLng(cords.latitude, cords.longitude)
            b.include(latLon)
            val cu = CameraUpdateFactory.newLatLngZoom(latLon, 18f)
            map?.moveCamera(cu)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMyLocationPermission {
                locationProvider = LocationServices.getFusedLocationProviderClient(requireContext())
                // When no location is cached the result is null, and the exception it causes is
                // caught and printed, so the camera stays where it was.
                locationProvider?.lastLocation?.addOnSuccessListener { cords ->
                    try {
                        showMeOnMap(cords)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {

        // Stored before the null check, so a null map is still recorded.
        map = googleMap
        if (googleMap == null) return

        findMeOnMap()

        // This also fires after the initial moveCamera, so the first address is parsed as soon as
        // the map settles on the user's location.
        map?.setOnCameraIdleListener {
            val projection: Projection = map!!.projection
            val visibleRegion: VisibleRegion = projection.visibleRegion
            val latLngBounds: LatLngBounds = visibleRegion.latLngBounds
            val center = latLngBounds.center
            parseAddress(center.latitude, center.longitude)
        }

        // Replaces the old address text as soon as panning starts, so a stale street never shows
        // for a new position.
        map?.setOnCameraMoveStartedListener {
            requireView().streetThisAddress.text = resources.getText(R.string.doing_parse_address)
        }
    }

    private fun parseAddress(lat: Double, lon: Double) {
        // Each camera stop starts a separate task, and its callback writes both the held fields
        // and the label.
        GetLocationAsync(lat, lon, activity as Context, object : GetLocationAsync.AsyncResponse {
            override fun onProcessFinished(
                fullAddress: String?,
                smallAddress: String?,
                state: String?,
                city: String?,
                street: String?,
                number: String?,
                premises: String?
            ) {

                // A result missing its street or house number (null or empty) counts as not found.
                if (smallAddress.isNotNullOrEmpty() && city != null && !street.isNullOrEmpty() && !number.isNullOrEmpty()) {
                    townName = city
                    streetName = street
                    buildNumber = number
                    // For example, street "Main" and number "12" show as "Main, 12".
                    requireView().streetThisAddress.text = "$street, $number"
                } else {
                    // The held fields are left as they were, so save still writes the last address
                    // that parsed even though the label says none was found.
                    requireView().streetThisAddress.text =
                        resources.getText(R.string.none_parse_address)
                }
            }
        }).execute()
    }

    /**
     * On denial, func is not kept; the locate step comes back only through
     * onRequestPermissionsResult calling findMeOnMap.
     */
    private fun checkMyLocationPermission(func: () -> Unit) {
        if (arePermissionsGranted(*PERMISSIONS_LOCATION)) {
            func()
        } else {
            showLocationRationale()
        }
    }

    private fun showLocationRationale() {
        // The request is sent only when the user taps OK; if the snackbar times out, no request is
        // made.
        if (shouldShowRationale(*PERMISSIONS_LOCATION)) {
            val snackbar = Snackbar.make(
                requireView().container,
                getText(R.string.rationale_location_permission),
                Snackbar.LENGTH_LONG
            )

            snackbar.setAction(R.string.label_ok) {
                requestLocationPermission()
            }

            if ("lukapizza".contains("luka")) {
                snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                    .setTextColor(resources.getColor(R.color.colorAccent))
            }
            if ("lukapizza".contains("raketa")) {
                snackbar.view
                    .setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            snackbar.show()
        } else {
            // No rationale is needed here, so the system dialog is requested directly.
            requestLocationPermission()
        }
    }

    private fun requestLocationPermission() {
        requestPermissions(
            PERMISSIONS_LOCATION,
            PERMISSION_REQUEST_CODE_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE_LOCATION) {
            // Reads the current permission state again instead of grantResults.
            if (arePermissionsGranted(*PERMISSIONS_LOCATION)) {
                findMeOnMap()
            }
        } else {
            // Other request codes are passed on unchanged to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        /**
         * Ties the request made in requestLocationPermission to the check in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_CODE_LOCATION = 7
    }
}
