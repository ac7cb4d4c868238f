/*
 * Shows restaurants as markers on a Google map and reacts to commands that a
 * RestaurantListViewModel posts through its restaurantLiveData. When the view is created, the
 * fragment subscribes to those commands, asks for the map asynchronously and wires the location
 * button. Only after onMapReady stores the map does it fetch the device location and ask the view
 * model to update, so markers and camera moves have a map to act on. The location passes a
 * permission check, with an optional rationale snackbar, and then goes from the fused provider to
 * the view model through onLocationChanged. Marker taps go back to the view model as a position,
 * and the view model answers with commands such as opening a restaurant's info panel.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.view.RestaurantData
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.restaurants.data.EmptyCommand
import ris.chulakov.ru.ris.ui.restaurants.data.MoveToLocationRestaurantListCommand
import ris.chulakov.ru.ris.ui.restaurants.data.OpenRestaurantRestaurantListCommand
import ris.chulakov.ru.ris.ui.restaurants.data.RestaurantListCommand
import ris.chulakov.ru.ris.ui.restaurants.data.RestaurantListViewModel
import ris.chulakov.ru.ris.ui.restaurants.data.SetItemsRestaurantListCommand
import ris.chulakov.ru.ris.ui.restaurants.data.SetNearestRestaurantListCommand
import ris.chulakov.ru.ris.ui.restaurants.data.SetOtherRestaurantListCommand
import ris.chulakov.ru.ris.utils.PERMISSIONS_LOCATION
import ris.chulakov.ru.ris.utils.arePermissionsGranted
import ris.chulakov.ru.ris.utils.shouldShowRationale

class MapRestaurantFragment : MvpBaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
         * tell the location result apart from other permission results.
         */
        private const val PERMISSION_REQUEST_CODE_LOCATION = 7
    }

    override val layoutResId: Int = R.layout.fragment_map_restaurants

    /**
     * Created only once location permission is found granted, and null until then.
     */
    internal var locationProvider: FusedLocationProviderClient? = null
    /**
     * Markers added by the last setItems call, kept so the next call can remove them from the map
     * before it draws new ones.
     */
    private val markers: ArrayList<Marker> = ArrayList()

    /**
     * Null until onMapReady runs; every use outside onMapReady goes through a safe call, so map
     * work asked for earlier is skipped.
     */
    private var map: GoogleMap? = null
    lateinit var restaurantListViewModel: RestaurantListViewModel


    /**
     * Each handled command is followed by setting the LiveData back to EmptyCommand, which does
     * nothing. LiveData hands its latest value to any new observer, so without the reset an action
     * such as opening a restaurant would replay when the view is recreated and observation starts
     * again.
     */
    private val observer = Observer<RestaurantListCommand> { command ->
        when (command) {
            is EmptyCommand -> {
            }

            is SetItemsRestaurantListCommand -> {
                setItems(command.items)
                this.restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }

            is SetNearestRestaurantListCommand -> {
                setNearest(command.items)
                this.restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }

            is SetOtherRestaurantListCommand -> {
                setOther(command.items)
                this.restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }

            is MoveToLocationRestaurantListCommand -> {
                moveToLocation(command.location)
                this.restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }

            is OpenRestaurantRestaurantListCommand -> {
                openRestourant(command.restaurant)
                this.restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model outlives configuration changes but not the
        // fragment itself.
        restaurantListViewModel = ViewModelProvider(this).get(RestaurantListViewModel::class.java)
        // Tied to the view lifecycle, so the observer stops when the view is destroyed even while
        // the fragment remains.
        restaurantListViewModel.restaurantLiveData.observe(viewLifecycleOwner, observer)


        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        requireView().findViewById<ImageView>(R.id.location_button).setOnClickListener{
            restaurantListViewModel.location()
        }
    }

    fun setNearest(items: List<RestaurantData>) {

    }

    fun setOther(items: List<RestaurantData>) {
    }

    /**
     * Replaces all restaurant markers and fits the camera around them; old markers go first, so an
     * empty list clears the map and leaves the camera where it was.
     */
    fun setItems(items: List<RestaurantData>) {
        if (markers.isNotEmpty()) {
            for (marker in markers)
                marker.remove()

            markers.clear()
        }

        if (items.isEmpty()) return

        // Gathers every position that passed the null checks, so the bounds cover exactly the
        // restaurants that got a marker.
        val builder = LatLngBounds.Builder()

        items.forEach { restaurant ->
            val markerOptions = MarkerOptions()
            // A restaurant with no latitude or longitude gets no marker and stays out of the
            // camera bounds.
            val position = LatLng(
                restaurant.latitude ?: return@forEach,
                restaurant.longitude ?: return@forEach
            )

            builder.include(position)

            markerOptions.position(position)
            markerOptions.title(restaurant.address)

            // Each marker icon is decoded from resources and scaled to 100 by 100 pixels on every
            // pass.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(R.drawable.map_open_tiny, 100)))
            // If the map is not ready yet, no marker is added or tracked.
            map?.addMarker(markerOptions)?.let { markers.add(it) }
        }

        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, as
        // happens when every restaurant lacks coordinates, and the catch stops that from crashing
        // the fragment; the 100 is padding in pixels around the bounds.
        try {
            val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100)
            map?.moveCamera(cu)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Decodes the drawable and stretches it to a size-by-size square regardless of its aspect
     * ratio, with bilinear filtering turned off by the false flag.
     */
    private fun resizeMapIcons(iconResId: Int, size: Int): Bitmap {
        val imageBitmap = BitmapFactory.decodeResource(resources, iconResId)
        return Bitmap.createScaledBitmap(imageBitmap, size, size, false)
    }


    /**
     * The map is stored before checkLocation and update run, so commands those calls trigger can
     * find a map to draw on instead of being skipped by the safe calls.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        val map = this.map!!

        val settings = map.uiSettings
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.mapstyle))

        settings.isAllGesturesEnabled = true

        settings.isCompassEnabled = false
        settings.isIndoorLevelPickerEnabled = true
        settings.isMapToolbarEnabled = false
        settings.isZoomControlsEnabled = false
        // The built-in my-location button stays hidden, and the layout's location_button is used
        // instead.
        settings.isMyLocationButtonEnabled = false

        this.map?.setOnMarkerClickListener(this)

        checkLocation()
        restaurantListViewModel.update()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialises the Maps SDK before any view exists, so BitmapDescriptorFactory can be used
        // when setItems builds marker icons.
        MapsInitializer.initialize(this.context)
    }


    /**
     * Returning true marks the tap as handled, so the map neither shows the marker's info window
     * nor moves on its own. Instead, the view model receives the tapped position and the camera
     * centres on the marker at the current zoom. A null marker returns false and keeps the default
     * behaviour.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.let {
            val position = marker.position
            restaurantListViewModel.clickRestaurant(position)

            map?.moveCamera(CameraUpdateFactory.newLatLng(marker.position))
            return true
        }

        return false
    }

    /**
     * The provider is created and its last known location requested only when permission is
     * already granted. Otherwise the permission flow starts, and a later grant makes
     * onRequestPermissionsResult call this again.
     */
    private fun checkLocation() {
        checkMyLocationPermission {
            locationProvider = LocationServices.getFusedLocationProviderClient(requireContext())
            locationProvider?.lastLocation?.addOnSuccessListener { onLocationChanged(it) }
        }
    }

    /**
     * Runs func only when arePermissionsGranted reports the location permissions granted;
     * otherwise it moves to the rationale step, and func is not kept for later.
     */
    private fun checkMyLocationPermission(func: () -> Unit) {
        if (arePermissionsGranted(*PERMISSIONS_LOCATION)) {
            func()
        } else {
            showLocationRationale()
        }
    }

    private fun showLocationRationale() {
        // When a rationale is due, the request waits until the user presses OK on the snackbar,
        // and no request is made if the snackbar times out first; otherwise the system dialog is
        // requested straight away.
        if (shouldShowRationale(*PERMISSIONS_LOCATION)) {
            val snackbar = Snackbar.make(
                requireView().findViewById<ConstraintLayout>(R.id.container),
                this.getText(R.string.rationale_location_permission),
                Snackbar.LENGTH_LONG
            )

            snackbar.setAction(R.string.label_ok) { requestLocationPermission() }

            if ("alphaflavor".contains("alpha")) {
                val textView = snackbar.view.findViewById(R.id.snackbar_text) as TextView
                textView.setTextColor(resources.getColor(R.color.colorAccent))
            }
            if ("alphaflavor".contains("beta")) {
                snackbar.view.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }
            snackbar.show()
        } else {
            requestLocationPermission()
        }
    }

    private fun requestLocationPermission() {
        requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_CODE_LOCATION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The outcome is judged by checking the permissions again rather than by grantResults,
            // and a denial leads to nothing further.
            PERMISSION_REQUEST_CODE_LOCATION -> if (arePermissionsGranted(*PERMISSIONS_LOCATION)) {
                checkLocation()
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * lastLocation can deliver null, for example when no fix is cached, and such a call is
     * ignored.
     */
    internal fun onLocationChanged(location: Location?) {
        location?.let {
            restaurantListViewModel.setLocation(LatLng(it.latitude, it.longitude))
        }
    }

    /**
     * Centres the camera on location without changing the zoom, and only if the map is ready.
     */
    fun moveToLocation(location: LatLng) {
        map?.moveCamera(CameraUpdateFactory.newLatLng(location))
    }

    /**
     * Fills the info panel and rebinds its click handlers on each call, so the phone and details
     * actions refer to the restaurant passed in most recently.
     */
    fun openRestourant(restaurant: RestaurantData) {
        requireView().findViewById<TextView>(R.id.rest_name).text = restaurant.name
        requireView().findViewById<TextView>(R.id.rest_address).text = restaurant.address

        requireView().findViewById<FrameLayout>(R.id.phone).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.phone).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restaurant.phone))
            activity?.startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.restaurant_info).setOnClickListener {
            RestaurantDetailsScreen.launch(requireContext(), restaurant.id)
        }
    }
}
