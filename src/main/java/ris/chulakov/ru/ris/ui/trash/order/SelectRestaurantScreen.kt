/*
 * Lists delivery restaurants in two groups, those within 1000 metres of the last saved location
 * and the rest, and saves the tapped one as the selected restaurant before closing. onCreate binds
 * both lists to their adapters and then starts one fetch. Its result is mapped, split by distance
 * and handed to the adapters. The subscription is disposed after its result or error, and again in
 * onDestroy.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.Disposable

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.view.RestaurantData
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseScreen
import ris.chulakov.ru.ris.ui.restaurants.OnRestaurantHolderListener
import ris.chulakov.ru.ris.ui.restaurants.RestaurantAdapter
import ris.chulakov.ru.ris.utils.DividerDecoration
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.setVisible

class SelectRestaurantScreen : BaseScreen(), OnRestaurantHolderListener {

	private val layoutId: Int = R.layout.fragment_list_restaurant

	val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases

	private lateinit var restaurantsAdapterNear: RestaurantAdapter
	private lateinit var restaurantsAdapterOther: RestaurantAdapter
	private var restaurants: List<RestaurantData> = emptyList()
	private var disposable: Disposable? = null

	companion object {

		fun launch(context: Context) {
			val intent = Intent(context, SelectRestaurantScreen::class.java)
			// NEW_TASK lets callers start the screen from a non-Activity context such as the
			// application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(layoutId)
		setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_cancel)

		restaurantsAdapterNear = RestaurantAdapter(this)
		restaurantsAdapterOther = RestaurantAdapter(this)

		findViewById<RecyclerView>(R.id.list_near).apply {
			adapter = restaurantsAdapterNear
			addItemDecoration(DividerDecoration(context, R.dimen.margin_zero))
			isNestedScrollingEnabled = false
		}

		findViewById<RecyclerView>(R.id.list_other).apply {
			adapter = restaurantsAdapterOther
			addItemDecoration(DividerDecoration(context, R.dimen.margin_zero))
			isNestedScrollingEnabled = false
		}

		// Runs only after both adapters are assigned, because the callback writes to these
		// lateinit fields.
		fiilRestaurant()
	}

	override fun onDestroy() {
		disposable?.dispose()
		super.onDestroy()
	}

	override fun onRestaurantClick(restaurantId: String) {
		// The choice is stored in preferences, which is the only result this screen hands back.
		UserPreferences.selectedRestaurantId = restaurantId
		finish()
	}

	private fun fiilRestaurant() {
		disposable = usecases
			.getDeliveryRestaurants()
			.subscribe({
				restaurants = it.map { it.map() }

				val restaurantNear = restaurants
					.filter {
						// Missing coordinates become 0.0, so such a restaurant is measured to
						// latitude 0, longitude 0.
						val distance = calculationDistanceByCoord(
								it.latitude
										?: 0.0, it.longitude
										?: 0.0
						)
                        // Distance is in metres, and exactly 1000 counts as near: 1000.0 lands
                        // here, while 1000.5 goes to the other list.
                        return@filter distance <= 1000
					}

				// Only the near section is shown or hidden here; the other section is not toggled.
				findViewById<LinearLayout>(R.id.container_near).setVisible(restaurantNear.isNotEmpty())

				restaurantsAdapterNear.setItems(restaurantNear)

				val restaurantFar = restaurants
					.filter {
						val distance = calculationDistanceByCoord(
								it.latitude
										?: 0.0, it.longitude
										?: 0.0
						)
						// This is the opposite test to the near filter, so a restaurant lands in
						// one of the two adapters.
						return@filter distance > 1000
					}

				restaurantsAdapterOther.setItems(restaurantFar)
				disposable?.dispose()
			}, {
				it.printStackTrace()
				val e = parseHttpError(it)
				showError(e?.id ?: -1, e?.message, it)
				disposable?.dispose()
			})
	}

	private fun calculationDistanceByCoord(endPointLat: Double, endPointLon: Double): Double {
		// distanceBetween writes metres into results[0]; one slot is enough because the later
		// slots, for bearings, are filled only when the array has room.
		val results = FloatArray(1)
		UserPreferences.lastLocation.let {
			Location.distanceBetween(
					it.latitude, it.longitude,
					endPointLat, endPointLon,
					results
			)
		}
		return results[0].toDouble()
	}

}
