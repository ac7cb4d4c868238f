/*
 * Merges a MenuModel into the stored menu with the same id. A null italianName or imageUrl keeps
 * the stored value, and the caller's orderNumber always overwrites. A non-null dishes list is
 * rebuilt by caching each dish through the dispatcher.
 */
package ris.chulakov.ru.ris.models.cachers

import io.realm.Realm
import io.realm.RealmList
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.MenuModel

fun cacheMenuModel(realm: Realm, model: MenuModel, orderNumber: Int): MenuModel {
    val cacheModel = MenuModel.findOrCreate(realm, model.id)
    model.cacheTransform.invoke()
    cacheModel.name = model.name
    cacheModel.italianName = model.italianName ?: cacheModel.italianName
    cacheModel.imageUrl = model.imageUrl ?: cacheModel.imageUrl
    cacheModel.orderNumber = orderNumber
    model.dishes?.let { cacheModel.dishes = RealmList<DishModel>().apply {
        model.dishes?.forEach { add(cacheModel(realm, it)) }
    } }
    return cacheModel
}
