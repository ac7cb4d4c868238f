/*
 * Replaces the whole cached restaurant list in Realm: it clears existing entries, writes each new
 * one with its list index, and commits, all in one transaction.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import kotlin.io.use
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object RestaurantsCacher : Function<List<RestaurantModel>, Unit> {
    override fun apply(restaurants: List<RestaurantModel>) {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                RestaurantModel.clear(realm)
                // Each restaurant gets its zero-based position, e.g. the first is cached with
                // index 0.
                restaurants.forEachIndexed { index, restaurantModel ->
                    realm.cacheModel(restaurantModel, index)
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
