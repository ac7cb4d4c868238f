/*
 * Shows one restaurant's details: a photo gallery with a dot indicator, the name as the action bar
 * title, address, phone, description, and either working hours or an all-day status. Once the view
 * exists, the fragment gets its RestaurantDetailsViewModel, observes restaurantLiveData with the
 * view lifecycle, and then gives the ViewModel the restaurant id from its arguments. Every model
 * the LiveData emits goes to fillView, which rebuilds the gallery and rewrites each field and
 * click handler, so a later emission replaces the earlier content.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import me.relex.circleindicator.CircleIndicator

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.profile.FeedbackScreen
import ris.chulakov.ru.ris.ui.restaurants.data.RestaurantDetailsViewModel

class RestaurantDetailsFragment: MvpBaseFragment() {

    override val layoutResId: Int = R.layout.fragment_restaurant_details
    /**
     * Kept in a field so one observer instance is registered, and each emitted model re-renders
     * the whole screen.
     */
    private val observer = object : Observer<RestaurantModel> {
        override fun onChanged(model: RestaurantModel) {
            fillView(model)
        }
    }

    /**
     * Photo URLs of the last rendered model; photos without an imageUrl are dropped, and a null
     * photo list gives an empty list.
     */
    private var imagesList: List<String> = listOf()

    lateinit var restaurantViewModel: RestaurantDetailsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData outlive a recreation of the
        // view within the same fragment instance.
        restaurantViewModel = ViewModelProvider(this)[RestaurantDetailsViewModel::class.java]
        restaurantViewModel.restaurantLiveData.observe(viewLifecycleOwner, observer)
        // A missing argument bundle and a missing key both fall back to "-1".
        val restaurantId = arguments?.getString(Extras.RESTAURANT_ID, "-1") ?: "-1"
        restaurantViewModel.restaurantId = restaurantId
    }

    private fun fillView(restaurant: RestaurantModel) {
        imagesList = restaurant.photos?.mapNotNull { it.imageUrl } ?: listOf()
        // A new adapter is built on every emission and replaces the pager's previous one.
        val adapter = PhotoViewPagerAdapter(requireFragmentManager(), imagesList)

        // Failures while wiring the pager and indicator are only printed, so the text fields below
        // are still filled.
        try {
            requireView().findViewById<ViewPager>(R.id.restaurantImagePager).adapter = adapter
            requireView().findViewById<CircleIndicator>(R.id.indicator)
                .setViewPager(requireView().findViewById(R.id.restaurantImagePager))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        baseActivity?.supportActionBar?.title = restaurant.name
        requireView().findViewById<TextView>(R.id.restAddress).text = restaurant.address
        requireView().findViewById<Button>(R.id.callToRestaurant).text = restaurant.phone

        requireView().findViewById<TextView>(R.id.restaurantDescription).text =
            restaurant.description


        requireView().findViewById<Button>(R.id.callToRestaurant).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${restaurant.phone}"))
            startActivity(intent)
        }

        this.requireView().findViewById<Button>(R.id.sendComment).setOnClickListener {
            FeedbackScreen.launch(context!!, restaurant.name, null)
        }

        // A label of exactly "24" hides the weekday and weekend hours block and shows the
        // status_open_24 text. Any other label, including null, shows both hours fields and hides
        // the status.
        if (restaurant.label == "24") {
            requireView().findViewById<LinearLayout>(R.id.containerWorkingHours).visibility =
                View.GONE
            this.requireView().findViewById<TextView>(R.id.statusRestaurant).visibility =
                View.VISIBLE
            this.requireView().findViewById<TextView>(R.id.statusRestaurant).text =
                getString(R.string.status_open_24)
        } else {
            requireView().findViewById<LinearLayout>(R.id.containerWorkingHours).visibility =
                View.VISIBLE
            this.requireView().findViewById<TextView>(R.id.statusRestaurant).visibility = View.GONE
            this.requireView().findViewById<TextView>(R.id.weekdayWorkTime).text =
                restaurant.workWeekdayTime
            this.requireView().findViewById<TextView>(R.id.weekendWorkTime).text =
                restaurant.workWeekendTime
        }
    }

    /**
     * Both loading helpers need a live view; requireView throws if called before onViewCreated or
     * after the view is destroyed.
     */
    fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

}
