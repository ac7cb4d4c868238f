/*
 * Replaces the cached menu categories in Realm with a new list inside one transaction, then hands
 * the same list on downstream.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import io.realm.getRealm
import kotlin.io.use
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.cachers.cacheModel

object MenuCacheWriter : Function<List<MenuModel>, List<MenuModel>> {
    override fun apply(categories: List<MenuModel>): List<MenuModel> {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                // Runs inside the transaction, so if a later write fails, cancelTransaction undoes
                // this clear as well and the old menu stays.
                MenuModel.clear(realm)
                // Passes each category's zero-based list position to cacheModel, e.g. the third
                // category gets 2.
                categories.forEachIndexed { index, menuModel ->
                    realm.cacheModel(menuModel, index)
                }
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
        return categories
    }
}
