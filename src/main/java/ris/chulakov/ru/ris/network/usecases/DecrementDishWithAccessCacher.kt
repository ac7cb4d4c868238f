/*
 * Takes the same steps as DecrementDishCacher: one Realm transaction caches the order, runs
 * AvailableModelRealm.clear, then caches the new availability record, and the discounted total is
 * returned as text.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

internal object DecrementDishWithAccessCacher : Function<OrderModel, String> {
    override fun apply(order: OrderModel): String {
        // A null checkoutAvailability yields available = false and an empty description.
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
                // isInTransaction is checked first, so cancelling never runs without an open
                // transaction, and the error is then rethrown.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
        return order.totalWithDiscount.toInt().toString()
    }
}
