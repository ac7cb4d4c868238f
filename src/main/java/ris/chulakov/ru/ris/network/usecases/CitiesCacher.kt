/*
 * Replaces the cached cities with a received list as an RxJava map step. It runs CityModel.clear
 * and one cacheModel call per city inside a single Realm transaction, which is cancelled and
 * rethrown on failure.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object CitiesCacher : Function<List<CityModel>, Unit> {

    override fun apply(cites: List<CityModel>) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                CityModel.clear(realm)
                cites.forEach { cacheModel(realm, it) }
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
