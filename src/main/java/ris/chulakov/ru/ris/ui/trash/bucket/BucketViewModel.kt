/*
 * Holds the bucket screen's state, read from Realm and refreshed through DictionaryUsecases calls.
 * Results reach the view as BucketViewState subclasses posted on bucketViewStateLiveData, with a
 * separate loading flag. updateBucket is the shared sink: most network callbacks end in it, and it
 * picks the unpaid, filled or empty state from the order status and the first stored OrderModel.
 * Realm work runs inside transactions, which are cancelled and rethrown on failure.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.realm.realmDelegate
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromocodesModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class BucketViewModel(app: Application) : AndroidViewModel(app) {

    val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val realm by realmDelegate()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Availability record that updateBucket loads together with the order and passes to the
     * filled-bucket state. It may be null.
     */
    private var available: AvailableModelRealm? = null

    fun showLoading() {
        isLoadingLiveData.value = true
    }

    /**
     * Each time an observer becomes active, the first stored OrderModel is reloaded into
     * order.
     */
    inner class BucketViewStateLiveData : MutableLiveData<BucketViewState>() {
        override fun onActive() {
            order = try {
                realm.beginTransaction()
                val model = this@BucketViewModel.realm.where(OrderModel::class.java).findFirst()
                realm.commitTransaction()
                model
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
    }

    fun hideLoading() {
        isLoadingLiveData.value = false
    }

    val bucketViewStateLiveData = BucketViewStateLiveData()

    private var disposable: Disposable? = null
    private var disposablePromoList: Disposable? = null
    private var disposableUpload: Disposable? = null
    private var disposableTableWare: Disposable? = null
    private var order: OrderModel? = null

    fun decrementDish(id: String) {
        showLoading()

        // The state carries the id and a callback. Loading stays shown until whoever handles the
        // state runs the callback, which reloads the bucket.
        bucketViewStateLiveData.value = DecrementViewState(id = id) {
            updateBucket()
            hideLoading()
        }
    }

    fun sendOrder(id: String) {
        showLoading()

        // Same pattern as decrementDish: nothing is sent here, and the callback only refreshes the
        // bucket and hides loading.
        bucketViewStateLiveData.value = SendOrderViewState(id = id) {
            updateBucket()
            hideLoading()
        }
    }

    fun selectPromocode(alias: String) {

        // If the alias is not stored locally, the posted state gets an empty alias.
        val model = realm.where(PromocodesModel::class.java).equalTo("alias", alias).findFirst()
        // The fail handler is empty, so a rejected code shows up only through the error state that
        // checkPromocode posts.
        checkPromocode(alias, {
            bucketViewStateLiveData.value = SetPromocodeViewState(model?.alias ?: "")
        }, {})
    }

    fun uploadBucket() {

        // Upload and table ware each have their own field, and unsetting keeps none, so one
        // request finishing does not dispose another started meanwhile.
        disposableUpload = usecases.getBucketByTrack().subscribe({
            updateBucket()
            disposableUpload?.dispose()
        }, {
            it.printStackTrace()
            disposableUpload?.dispose()
        })
    }

    fun updateBucket() {
        // Orders in statuses 2, 3 and 5 show the unpaid order state
        if (UserPreferences.orderStatus == 2 || UserPreferences.orderStatus == 3 || UserPreferences.orderStatus == 5)
            bucketViewStateLiveData.value = ShowUnpaymentOrderViewState()
        else {
            // Every refresh outside the unpaid statuses resets checkoutStatus.
            UserPreferences.checkoutStatus = false

            try {
                realm.beginTransaction()
                order = realm.where(OrderModel::class.java).findFirst()
                available = realm.where(AvailableModelRealm::class.java).findFirst()
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }

            if (order != null) {

                if (order?.dishes.isNotNullOrEmpty()) {
                    // setValue dispatches at once, so active observers get the filled state and
                    // then the price state. Only the last value stays current, so an observer that
                    // attaches later sees the price state alone.
                    bucketViewStateLiveData.value = ShowFilledBucketViewState(order!!, available)
                    bucketViewStateLiveData.value = UpdatePriceNotificationViewState(order?.let { it.totalWithDiscount.toInt() })
                } else
                    bucketViewStateLiveData.value = ShowEmptyBucketViewState()
            } else {
                bucketViewStateLiveData.value = ShowEmptyBucketViewState()
            }
        }
    }

    fun updatePromoList() {
        // Without an access token nothing is requested, and the shown list is left as it is.
        if (UserPreferences.accessToken.isNotNullOrEmpty()) {
            disposablePromoList = usecases.getUserPromocodes().subscribe({

                try {
                    // The list shown comes from Realm, not from the response value.
                    val savedPromoList = PromocodesModel.findAll(realm)
                    bucketViewStateLiveData.value = ShowPromocodeListViewState(savedPromoList.toList())
                    bucketViewStateLiveData.value = ClearPromoFieldViewState()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                disposablePromoList?.dispose()
            }, {
                it.printStackTrace()
                disposablePromoList?.dispose()
            })
        }
    }

    fun setTableWare(count: Int) {
        // The result is ignored, and no state is posted either way.
        disposableTableWare = usecases.setTableWare(count).subscribe({
            disposableTableWare?.dispose()
        }, {
            it.printStackTrace()
            disposableTableWare?.dispose()
        })
    }

    fun checkPromocode(code: String, onSuccess: (String) -> Unit, onFail: (String) -> Unit) {
        // onSuccess runs with the code before the request is sent, whatever the outcome of the
        // request.
        onSuccess.invoke(code)

        bucketViewStateLiveData.value = ShowLoadPromoViewState(true)
        disposable = usecases.setPromocode(code).subscribe({
            updateBucket()
            bucketViewStateLiveData.value = ShowLoadPromoViewState(false)
            disposable?.dispose()
        }, {
            it.printStackTrace()
            // The error state is posted first, then loading is turned off, so the indicator ends
            // hidden on both paths.
            bucketViewStateLiveData.value = ShowPromocodeErrorViewState(it)
            bucketViewStateLiveData.value = ShowLoadPromoViewState(false)
            disposable?.dispose()
        })
    }

    fun clearOrderDataBase() {
        try {
            realm.beginTransaction()
            // Both tables are emptied in one transaction, so a failure cancels both deletions
            // together.
            realm.where(OrderModel::class.java).findAll().deleteAllFromRealm()
            realm.where(AvailableModelRealm::class.java).findAll().deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Throwable) {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            throw e
        }
    }

    fun unsetPromocode() {
        // Passing null to setPromocode clears the code. The returned Disposable is not kept, and
        // both outcomes hide loading and reload the promo list.
        usecases.setPromocode(null).subscribe({
            updateBucket()

            hideLoading()

            updatePromoList()
        }, {
            it.printStackTrace()
            bucketViewStateLiveData.value = ShowPromocodeErrorViewState(it)
            hideLoading()
            updatePromoList()
        })
    }
}
