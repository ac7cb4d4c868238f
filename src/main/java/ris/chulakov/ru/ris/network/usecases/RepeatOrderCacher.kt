/*
 * Caches an order for repeating: it saves the track id to preferences, then in one Realm
 * transaction stores the order and swaps in a new availability record.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import kotlin.io.use
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object RepeatOrderCacher : Function<OrderModel, Unit> {
    override fun apply(order: OrderModel) {
        // Set before and outside the transaction, so it stays changed even if the Realm write
        // fails.
        UserPreferences.trackId = order.trackId
        // Missing checkout availability becomes unavailable with an empty description; the random
        // UUID gives each record a fresh id.
        val model = AvailableModelRealm(UUID.randomUUID().toString(), order.checkoutAvailability?.available ?: false, order.checkoutAvailability?.description ?: "")
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                realm.cacheModel(order)
                AvailableModelRealm.clear(realm)
                realm.cacheModel(model)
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
