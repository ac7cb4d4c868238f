/*
 * Shows two restaurant lists, nearby and other, each in its own RecyclerView with its own adapter.
 * The fragment does not pull data. It observes a LiveData of commands from
 * RestaurantListViewModel, and the observer routes each command to a handler that fills an
 * adapter. The observer then writes EmptyCommand back, so that command is not handled again. Taps
 * on a row come back through OnRestaurantHolderListener and open the details screen for that
 * restaurant id.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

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
import ris.chulakov.ru.ris.utils.DividerDecoration
import ris.chulakov.ru.ris.utils.ext.setVisible

class ListRestaurantFragment : MvpBaseFragment(), OnRestaurantHolderListener {

    override val layoutResId: Int = R.layout.fragment_list_restaurant
    private lateinit var restaurantsAdapterNear: RestaurantAdapter
    private lateinit var restaurantsAdapterOther: RestaurantAdapter

    /**
     * Set in onViewCreated. ViewModelProvider(this) scopes the view model to this fragment, so it
     * and its pending command outlive configuration changes.
     */
    lateinit var restaurantListViewModel: RestaurantListViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters report taps to this fragment, so rows from either list reach the same
        // onRestaurantClick.
        restaurantsAdapterNear = RestaurantAdapter(this@ListRestaurantFragment)
        restaurantsAdapterOther = RestaurantAdapter(this@ListRestaurantFragment)
        restaurantListViewModel = ViewModelProvider(this).get(RestaurantListViewModel::class.java)

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed. A
        // recreated view therefore adds only one live observer, not a second one.
        restaurantListViewModel.restaurantLiveData.observe(viewLifecycleOwner, observer)
        requireView().findViewById<RecyclerView>(R.id.list_near).apply {
            adapter = restaurantsAdapterNear
            addItemDecoration(DividerDecoration(this.context, R.dimen.margin_zero))

            // Turning off nested scrolling stops the list from sending nested-scroll events to its
            // parent. Scrolling is then left to the enclosing layout.
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.list_other).apply {
            adapter = restaurantsAdapterOther
            addItemDecoration(DividerDecoration(this.context, R.dimen.margin_zero))
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Every branch except EmptyCommand resets the value to EmptyCommand after acting. When
     * LiveData delivers that value again, for example to a new view after rotation, it reaches the
     * empty branch and nothing repeats. Setting the value from inside the observer triggers one
     * more dispatch, which also ends in that no-op branch.
     */
    private val observer = Observer<RestaurantListCommand>{
        when(it){
            is EmptyCommand -> {
            }
            is SetItemsRestaurantListCommand -> {
                setItems(it.items)
                restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }
            is SetNearestRestaurantListCommand -> {
                setNearest(it.items)
                restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }
            is SetOtherRestaurantListCommand -> {
                setOther(it.items)
                restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }
            is MoveToLocationRestaurantListCommand -> {
                moveToLocation(it.location)
                restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }
            is OpenRestaurantRestaurantListCommand -> {
                openRestourant(it.restaurant)
                restaurantListViewModel.restaurantLiveData.value = EmptyCommand
            }
        }
    }

    fun setItems(items: List<RestaurantData>) {
    }

    fun setNearest(items: List<RestaurantData>) {
        // For the nearby list the whole container is hidden when there are no items. For example,
        // zero nearby restaurants hides the section's surroundings as well as the list. The other
        // list has no such toggle.
        val containerNear = requireView().findViewById<LinearLayout>(R.id.container_near)
        containerNear.setVisible(items.isNotEmpty())
        restaurantsAdapterNear.setItems(items)
    }

    fun setOther(items: List<RestaurantData>) {
        restaurantsAdapterOther.setItems(items)
    }

    /**
     * Either adapter calls this when a row is tapped, passing that row's restaurant id. The launch
     * needs the fragment's context.
     */
    override fun onRestaurantClick(restaurantId: String) {
        RestaurantDetailsScreen.launch(context!!, restaurantId)
    }

    fun moveToLocation(location: LatLng){

    }

    fun openRestourant(restaurant: RestaurantData) {

    }

}
