/*
 * Replaces cached news with a server list inside one Realm transaction. It runs NewsModel.clear,
 * then numbers the items, then makes one cacheModel call per item; any failure cancels the
 * transaction and rethrows.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object NewsListCacher : Function<List<NewsModel>, Unit> {

    override fun apply(newsList: List<NewsModel>) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                NewsModel.clear(realm)
                // Keep the order in which the server returned the news
                newsList.indices.forEach { newsList[it].orderNumber = it }
                newsList.forEach { cacheModel(realm, it) }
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
