/*
 * Loads one restaurant for a details screen. Assigning restaurantId starts a detail fetch through
 * the dictionary use cases. When that fetch completes, the restaurant is read from Realm by id and
 * posted to restaurantLiveData. The value "-1" means no restaurant is selected, and updateView
 * then posts nothing.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.realm.realmDelegate
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases

class RestaurantDetailsViewModel(app: Application): AndroidViewModel(app) {

    val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val realm by realmDelegate()

    var restaurantId = "-1"
        set(value) {
            field = value

            showLoading()
            // Only the completion callback acts; the view is refreshed from Realm rather than from
            // emitted values.
            usecases.getRestaurantDetails(restaurantId).subscribe(
                    { },
                    { },
                    {
                        hideLoading()
                        updateView()
                    }
            )
        }

    val restaurantLiveData = MutableLiveData<RestaurantModel>()

    fun showLoading() {

    }

    fun hideLoading() {

    }

    fun updateView() {
        if (restaurantId != "-1") {
            val model = RestaurantModel.findById(realm, restaurantId)
            if (model != null) {
                // If Realm has no row for the id, the previous value stays published.
                restaurantLiveData.value = model
            }
        }
    }

}
