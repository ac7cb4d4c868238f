/*
 * Replaces cached promotions with a received list: PromotionsModel.clear, then one cacheModel call
 * per item, all in a single Realm transaction. An empty list still commits the clear, and any
 * failure cancels the transaction and rethrows.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object PromosListCacher : Function<List<PromotionsModel>, Unit> {

    override fun apply(promosList: List<PromotionsModel>) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                PromotionsModel.clear(realm)
                promosList.forEach { cacheModel(realm, it) }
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
