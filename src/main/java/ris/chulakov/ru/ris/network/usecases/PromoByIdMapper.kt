package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

class PromoByIdMapper(private val newsId: String) : Function<PromotionsModel, String> {

    /**
     * Upserts one promotion without clearing others; returns the constructor argument, even though
     * it is called newsId.
     */
    override fun apply(news: PromotionsModel): String {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                cacheModel(realm, news)
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }

        return newsId
    }
}
