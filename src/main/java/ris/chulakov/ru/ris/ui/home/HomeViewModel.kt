package ris.chulakov.ru.ris.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.realm.realmDelegate
import ris.chulakov.ru.ris.DeepLinkValidator
import ris.chulakov.ru.ris.DeepLinkValidatorImpl
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.network.usecases.NewsUsecases

/**
 * HomeActivity's state: the cart's total for the badge on the cart tab, the cached news, and the
 * cart changes made from the tabs, each of which brings back the new total.
 */
class HomeViewModel(app: Application) : AndroidViewModel(app) {

    private val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val newsUsecases = RisApplication.appComponent.baseUsecases() as NewsUsecases
    private val realm by realmDelegate()
    private val disposable = CompositeDisposable()

    /** The cart's total with its discount, as the backend counts it. */
    val totalPriceLiveData = MutableLiveData<String>()

    /** The news, refreshed from the server into the cache when the home screen starts. */
    val newsListData = MutableLiveData<List<NewsModel>>(NewsModel.findAll(realm))

    /** Checks a deep link's ids against the cached data. */
    val deepLinksValidator: DeepLinkValidator = DeepLinkValidatorImpl(realm)

    init {
        disposable.add(newsUsecases.getNewsList().subscribe({
            newsListData.value = NewsModel.findAll(realm)
        }, { it.printStackTrace() }))
    }

    /** Loads the cart from the server, which caches it, then shows its total. */
    fun updateCountBucket() {
        disposable.add(usecases.getBucketByTrack().subscribe({
            totalPriceLiveData.value = realm.where(OrderModel::class.java).findFirst()
                    ?.totalWithDiscount?.toInt()?.toString()
        }, { it.printStackTrace() }))
    }

    /** Adds one of the dish variation to the cart; onComplete runs either way. */
    fun sendOrder(dishId: String, onComplete: () -> Unit) = showTotal(usecases.addDishInOrder(dishId), onComplete)

    /** Takes one of the dish variation out of the cart; onComplete runs either way. */
    fun decrementDish(dishId: String, onComplete: () -> Unit) = showTotal(usecases.decrementDish(dishId), onComplete)

    private fun showTotal(cartChange: Single<String>, onComplete: () -> Unit) {
        disposable.add(cartChange.subscribe({
            totalPriceLiveData.value = it
            onComplete()
        }, {
            it.printStackTrace()
            onComplete()
        }))
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
        realm.close()
    }
}
