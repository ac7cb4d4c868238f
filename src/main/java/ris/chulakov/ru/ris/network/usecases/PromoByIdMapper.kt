/*
 * Stores one promotion through cacheModel inside a Realm transaction, then emits promoId. A
 * failure cancels the open transaction and is rethrown to the stream.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

class PromoByIdMapper(private val promoId: String) : Function<PromotionsModel, String> {

    /**
     * Upserts one promotion without clearing others; returns the constructor argument.
     */
    override fun apply(promo: PromotionsModel): String {
        // use closes the Realm instance whether the block returns or throws.
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                cacheModel(realm, promo)
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }

        return promoId
    }
}
