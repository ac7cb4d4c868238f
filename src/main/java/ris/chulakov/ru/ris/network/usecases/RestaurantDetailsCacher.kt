/*
 * Caches one restaurant's details in Realm within a single transaction, yielding Unit as an RxJava
 * mapping step.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import kotlin.io.use
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object RestaurantDetailsCacher : Function<RestaurantModel, Unit> {
    override fun apply(restaurant: RestaurantModel) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                realm.cacheModel(restaurant)
                realm.commitTransaction()
            } catch (e: Throwable) {
                // Cancels only if a transaction is still open, then rethrows; use closes the Realm
                // either way.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
    }
}
