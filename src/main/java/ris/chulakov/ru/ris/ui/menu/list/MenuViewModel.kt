/*
 * Builds the menu screen's state from Realm and publishes it. refreshMenu reads the first stored
 * order as a detached copy, all menu rows and promotions, filters rows by query and posts a
 * MenuListState to menuLiveData. While observed, MenuLiveData refreshes from stored data at once,
 * then subscribes to menu and promotion loads and refreshes after each success; subscriptions are
 * cleared once unobserved. Realm is closed in onCleared.
 */
package ris.chulakov.ru.ris.ui.menu.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.realm.realmDelegate
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.view.CategoryListRepresentation
import ris.chulakov.ru.ris.models.view.DishListRepresentation
import ris.chulakov.ru.ris.models.view.ListRepresentation
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.network.usecases.NewsUsecases

class MenuViewModel(app: Application) : AndroidViewModel(app) {

    inner class MenuLiveData : MutableLiveData<MenuListState>() {
        val TAG = "#MenuViewModel#"
        val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
        val newsUsecases = RisApplication.appComponent.baseUsecases() as NewsUsecases

        private var disposable = CompositeDisposable()

        override fun onActive() {
            // order is null before any refresh finds a stored order; only then is the loading flag
            // raised.
            if (order == null) {
                loadingLiveData.value = true
            }
            refreshMenu()
            // The emitted menu is ignored; refreshMenu rebuilds the state by re-reading Realm.
            disposable.add(usecases.getMenu().subscribe({ menu ->
                refreshMenu()
                loadingLiveData.value = false
            }, { it.printStackTrace(); loadingLiveData.value = false }))

            // Either stream, on success or error, lowers the flag, so it can drop before the other
            // load ends.
            disposable.add(newsUsecases.getPromosList().subscribe({
                loadingLiveData.value = false
                refreshMenu()
            }, { it.printStackTrace(); loadingLiveData.value = false }))
        }

        override fun onInactive() {
            // clear() disposes current subscriptions but keeps the container usable for the next
            // onActive.
            disposable.clear()
        }
    }

    /**
     * Each assignment, even of the same value, rebuilds and republishes the state.
     */
    var query: String? = null
        set(value) {
            field = value
            refreshMenu()
        }
    val menuLiveData: MutableLiveData<MenuListState> = MenuLiveData()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var showPromotionsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val realm by realmDelegate()
    private val representations = mutableListOf<ListRepresentation>()
    private val promotions = mutableListOf<PromotionsModel>()
    private var order: OrderModel? = null
    fun refreshMenu() {
        // copyFromRealm detaches the order, so the held and published copy stays usable outside
        // the transaction.
        realm.executeTransaction {
            order = realm.where(OrderModel::class.java).findFirst()?.let {
                 realm.copyFromRealm(it)
            }
        }
        realm.executeTransaction {
            val representations = MenuModel.findAll(realm)
                    .flatMap { it.mapToListRepresentation() }
            this@MenuViewModel.representations.clear()
            this@MenuViewModel.representations.addAll(representations)
        }
        this.promotions.clear()
        this.promotions.addAll(PromotionsModel.findAll(realm).toList())
        // Copies, so a published state keeps its lists when the next refresh refills these.
        val promos = promotions.toList()
        // While searching, categories are dropped and dishes are matched by name, ignoring case
        val representations =
                if (query.isNullOrBlank()) representations.toList()
                else representations.filter {
                    // Example: query "sou" keeps a dish named "Mushroom Soup", drops every
                    // category row and any dish whose name is null.
                    if (it is CategoryListRepresentation) false
                    else ((it as DishListRepresentation).name?.contains(query.orEmpty(), true)
                            ?: false)
                }
        menuLiveData.value = MenuListState(order, representations, promos)
    }

    override fun onCleared() {
        super.onCleared()
        realm.close()
    }

}
