/*
 * Holds a Realm-stored list of ordered dishes, keyed by a string id. addDish looks up a dish in
 * the given Realm and appends an order item for it with a count of one. It also raises this
 * object's count, and both changes happen inside one write transaction.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class OrderListDishesModel (
        @PrimaryKey
        override var id: String = "",
        var dishList: RealmList<OrderItemModel> = RealmList(),
        var cost: Int = 0,
        var orderId: String = "",
        var count: Int = 0
) : RealmObject(), IdRealmObject, CachedRealmObject {
    /**
     * Gives the PrimaryKeyIdRealmCompanionObject interface this model's class through clazz.
     */
    companion object : PrimaryKeyIdRealmCompanionObject<OrderListDishesModel> {
        override val clazz = OrderListDishesModel::class.java
    }

    fun addDish(realm: Realm, dishId: String) {
        // If no dish is found for dishId, nothing happens: no transaction is opened and count
        // stays the same.
        DishModel.findById(realm, dishId)?.let { dish ->
            realm.beginTransaction()
            // Price and variation come from the dish's first variation. With no variations, cost is 0
            // and variation is null.
            dishList.add(OrderItemModel(
                    id = UUID.randomUUID().toString(),
                    dishId = dish.id,
                    count = 1,
                    variation = dish.variations?.get(0),
                    imageUrl = dish.imageUrl,
                    name = dish.name,
                    cost = dish.variations?.get(0)?.price ?: 0
            ))
            // count goes up by one for each item this method appends, while cost is left unchanged
            // here.
            count += 1
            realm.commitTransaction()
        }
    }
}
