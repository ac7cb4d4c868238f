/*
 * Stores one dish in the local Realm cache within a single transaction, as an RxJava mapping step
 * that yields Unit.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import kotlin.io.use
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object DishDetailsCacher : Function<DishModel, Unit> {
    override fun apply(dish: DishModel) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                realm.cacheModel(dish)
                realm.commitTransaction()
            } catch (e: Throwable) {
                // Cancels only a transaction that is still open, then rethrows so the stream gets
                // the error; use still closes the Realm.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
    }
}
