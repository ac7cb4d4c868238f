/*
 * Caches an order and a freshly built checkout availability record in one Realm transaction, after
 * storing the order's trackId in UserPreferences. It then passes the same order object downstream
 * unchanged.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object FirstOrderCacher : Function<OrderModel, OrderModel> {

    override fun apply(order: OrderModel): OrderModel {
        // A failure to store trackId is only printed, so caching still proceeds.
        try {
            UserPreferences.trackId = order.trackId
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Every call creates a new random UUID, and a null checkoutAvailability yields the
        // fallback values.
        val realmCheckoutAvailability = AvailableModelRealm(UUID.randomUUID().toString(),
                order.checkoutAvailability?.available ?: false,
                order.checkoutAvailability?.description ?: "")

        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                cacheModel(realm, order)
                // Runs after the order write and before the new record is cached, so all three
                // commit or roll back together.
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

        return order
    }
}
