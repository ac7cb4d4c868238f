/*
 * Caches an order and a freshly keyed availability record in one Realm transaction and returns the
 * discounted total as a string. It leaves the stored track id untouched.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

internal object DecrementDishCacher : Function<OrderModel, String> {
    override fun apply(order: OrderModel): String {
        val availableModel = AvailableModelRealm(
            UUID.randomUUID().toString(),
            order.checkoutAvailability?.available ?: false,
            order.checkoutAvailability?.description ?: ""
        )
        // The Realm is closed through use even when the rethrow below leaves the block.
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                realm.cacheModel(order)
                AvailableModelRealm.clear(realm)
                realm.cacheModel(availableModel)
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
        // If the total is fractional, toInt() drops the fraction, so 349.9 becomes "349".
        return order.totalWithDiscount.toInt().toString()
    }
}
