/*
 * Replaces all cached promocodes in Realm with the given list in one transaction; on any failure
 * the transaction is cancelled and the error rethrown.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import kotlin.io.use
import ris.chulakov.ru.ris.models.PromocodesModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object PromocodesCacher : Function<List<PromocodesModel>, Unit> {
    override fun apply(promocodes: List<PromocodesModel>) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                // Clearing runs whatever the input, so an empty list leaves no cached promocodes
                // after commit.
                PromocodesModel.clear(realm)
                promocodes.forEach { model ->
                    realm.cacheModel(model)
                }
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
