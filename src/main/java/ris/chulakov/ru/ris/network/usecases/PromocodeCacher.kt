/*
 * Caches an order and a freshly built checkout availability record in one Realm transaction, then
 * emits totalWithDiscount converted with toInt. Unlike FirstOrderCacher, it leaves
 * UserPreferences.trackId untouched.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object PromocodeCacher : Function<OrderModel, Int> {

    override fun apply(order: OrderModel): Int {

        // Each call builds the record with a new random UUID, and a null checkoutAvailability
        // yields the fallback values.
        val realmCheckoutAvailability = AvailableModelRealm(UUID.randomUUID().toString(),
                order.checkoutAvailability?.available ?: false,
                order.checkoutAvailability?.description ?: "")

        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                cacheModel(realm, order)
                // Runs before the new record is cached, inside the same transaction as both
                // cacheModel calls.
                AvailableModelRealm.clear(realm)
                cacheModel(realm, realmCheckoutAvailability)
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }

        return order.totalWithDiscount.toInt()
    }
}
