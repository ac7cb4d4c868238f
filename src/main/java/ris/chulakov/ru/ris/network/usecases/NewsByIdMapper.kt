/*
 * Caches a single news item in one Realm transaction without calling any clear, then emits the
 * newsId passed to the constructor rather than anything read from the item.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

class NewsByIdMapper(private val newsId: String) : Function<NewsModel, String> {

    override fun apply(news: NewsModel): String {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                cacheModel(realm, news)
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                // Rethrowing turns the failure into an error of the Rx stream.
                throw e
            }
        }

        return newsId
    }
}
