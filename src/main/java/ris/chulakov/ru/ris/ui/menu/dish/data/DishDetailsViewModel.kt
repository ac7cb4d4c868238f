/*
 * Backs the dish details screen. Assigning dishId starts a network fetch for the dish; each
 * emission reads the DishModel stored in Realm and posts it as DishDetailsData. The view model
 * also keeps a snapshot of variation counts from the first stored OrderModel, which checkOrdered
 * reads. That snapshot is refreshed when dishId is set and after each order call succeeds.
 * orderDish and decrementDish call onComplete whether their request succeeds or fails.
 */
package ris.chulakov.ru.ris.ui.menu.dish.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.realmDelegate
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.SimpleOrderedDish
import ris.chulakov.ru.ris.models.view.DishDetailsData
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases

class DishDetailsViewModel(app: Application): AndroidViewModel(app) {

    private val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases

    private val realm: Realm by realmDelegate()

    var count = 0
    /**
     * Stays null until updateOrdered runs, and is null when no order is stored; checkOrdered
     * treats null as zero.
     */
    private var orderedList: List<SimpleOrderedDish>? = null
    /**
     * Holds the dish request, disposed when the view model is cleared. Order requests are not
     * kept: each runs to its own callback, also when they overlap or the screen has closed.
     */
    private var disposable: Disposable? = null

    var dishId = ""
    set(value) {
        field = value
        showLoading()
        // The error handler is empty, so update runs only on emissions and hideLoading only on
        // completion.
        disposable = usecases.getDishDetails(dishId).subscribe(
                {
                    update()
                },
                {},
                {
                    hideLoading()
                }
        )
        // The snapshot is read immediately, without waiting for the dish request.
        updateOrdered()
    }

    private fun updateOrdered() {
        // Only the first OrderModel is read, and each ordered dish is reduced to its variation id
        // and count.
        orderedList = realm.where(OrderModel::class.java).findFirst()?.dishes?.toList()?.map {
            SimpleOrderedDish(it.variationId, it.count)
        }
    }

    fun orderDish(id: String, onComplete: () -> Unit) {
        // With no trackId yet, the dish opens a new order and its trackId is saved; later dishes
        // are added to that order.
        if (UserPreferences.trackId.isNullOrEmpty()) {
            usecases.sendFirstOrder(id).subscribe(
                    {
                        UserPreferences.trackId = it.trackId
                        updateOrdered()
                        onComplete()
                    },
                    {
                        // On failure the snapshot is not refreshed, but onComplete still runs.
                        it.printStackTrace()
                        onComplete()
                    }
            )
        } else {
            usecases.addDishInOrder(id).subscribe(
                    {
                        // Here onComplete runs before the snapshot refresh, so a callback calling
                        // checkOrdered still sees the previous counts.
                        onComplete()
                        updateOrdered()
                    },
                    {
                        it.printStackTrace()
                        onComplete()
                    }
            )
        }
    }

    fun decrementDish(id: String, onComplete: () -> Unit) {
        usecases.decrementDish(id).subscribe(
                {
                    updateOrdered()
                    onComplete()
                },
                {
                    it.printStackTrace()
                    onComplete()
                }
        )
    }

    var dishDetailsLiveData: DishDetailsLiveData = DishDetailsLiveData()

    fun update() {
        // When no dish is stored under dishId nothing is posted, and this method then skips
        // hideLoading.
        DishModel.findById(realm, dishId)?.also { data ->
            dishDetailsLiveData.value = DishDetailsData.map(data)
            hideLoading()
        }
    }

    inner class DishDetailsLiveData: MutableLiveData<DishDetailsData>() {
        override fun onActive() {
            // Loading is skipped while dishId is empty; otherwise each time an observer becomes
            // active, the stored dish is posted again.
            if (dishId.count() > 0) update()
        }
    }

    fun checkOrdered(varianceId: String?): Int =
            orderedList?.firstOrNull { it.variationId == varianceId }?.count ?: 0

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    fun showLoading() {}

    fun hideLoading() {}
}
