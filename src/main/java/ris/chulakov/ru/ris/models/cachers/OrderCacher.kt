/*
 * Replaces the cached order with the incoming one rather than merging. Every stored OrderModel and
 * DishOrderModel is deleted, then a new OrderModel with the incoming id is filled from the model.
 * Its dishes and bonus dishes lists are built by caching each DishOrderModel through the
 * dispatcher.
 */
package ris.chulakov.ru.ris.models.cachers

import io.realm.Realm
import io.realm.RealmList
import ris.chulakov.ru.ris.models.DishOrderModel
import ris.chulakov.ru.ris.models.OrderModel

fun cacheOrderModel(realm: Realm, model: OrderModel): OrderModel {
    // Only the latest order is kept in the cache
    realm.where(OrderModel::class.java).findAll().deleteAllFromRealm()
    realm.where(DishOrderModel::class.java).findAll().deleteAllFromRealm()
    return OrderModel.new(realm, model.id).apply {
        trackId = model.trackId
        total = model.total
        discount = model.discount
        totalWithDiscount = model.totalWithDiscount
        clientCash = model.clientCash
        promocode = model.promocode
        model.dishes?.let { dishes = RealmList<DishOrderModel>().apply {
            model.dishes?.forEach { add(cacheModel(realm, it)) }
        } }
        model.bonusDishes?.let { bonusDishes = RealmList<DishOrderModel>().apply {
            model.bonusDishes?.forEach { add(cacheModel(realm, it)) }
        } }
    }
}
