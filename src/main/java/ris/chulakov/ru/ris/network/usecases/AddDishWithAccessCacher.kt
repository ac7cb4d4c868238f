/*
 * Follows the same flow as AddDishCacher: it records the order's track id in UserPreferences,
 * caches the order and a freshly keyed availability record in one Realm transaction, and emits the
 * discounted total as a string.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

internal object AddDishWithAccessCacher : Function<OrderModel, String> {
    override fun apply(order: OrderModel): String {
        try {
            UserPreferences.trackId = order.trackId
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // A missing checkoutAvailability becomes unavailable with an empty description, and the
        // random UUID gives each record a new key.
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
                // The transaction is cancelled only if one is still open, and the rethrow lets the
                // error reach the stream's error path.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
        return order.totalWithDiscount.toInt().toString()
    }
}
