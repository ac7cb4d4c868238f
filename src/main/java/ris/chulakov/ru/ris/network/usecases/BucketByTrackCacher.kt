/*
 * Caches an order and a new availability record in Realm, then emits Unit. Unlike the dish
 * cachers, it neither writes the track id nor returns a total.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

internal object BucketByTrackCacher : Function<OrderModel, Unit> {
    override fun apply(order: OrderModel) {
        val availableModel = AvailableModelRealm(
            UUID.randomUUID().toString(),
            order.checkoutAvailability?.available ?: false,
            order.checkoutAvailability?.description ?: ""
        )
        // use closes the Realm after the block, and clear plus both writes share one transaction,
        // so they commit or roll back together.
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
    }
}
