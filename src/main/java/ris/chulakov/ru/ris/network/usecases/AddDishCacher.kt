/*
 * Maps an order to its discounted total as text for an RxJava chain. It first stores the track id,
 * then caches the order and a new availability record in one Realm transaction.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

internal object AddDishCacher : Function<OrderModel, String> {
    override fun apply(order: OrderModel): String {
        // A failure while storing the track id is only printed, so the caching below still runs.
        try {
            UserPreferences.trackId = order.trackId
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        val availableModel = AvailableModelRealm(
            UUID.randomUUID().toString(),
            order.checkoutAvailability?.available ?: false,
            order.checkoutAvailability?.description ?: ""
        )
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                realm.cacheModel(order)
                AvailableModelRealm.clear(realm)
                realm.cacheModel(availableModel)
                realm.commitTransaction()
            } catch (e: Throwable) {
                // On any error the open transaction is rolled back and the error rethrown, so no
                // half-written state is kept.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
        return order.totalWithDiscount.toInt().toString()
    }
}
