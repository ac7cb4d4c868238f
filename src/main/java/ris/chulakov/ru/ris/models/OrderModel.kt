/*
 * Holds a Realm-stored order keyed by a string id, with ordered and bonus dish lists, money
 * totals, client cash entries and an optional promo code. Because checkoutAvailability is marked
 * @Ignore, Realm does not persist it, so it exists only on the in-memory object.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class OrderModel (
        @PrimaryKey
        override var id: String = "",
        var trackId: String? = "",
        var dishes: RealmList<DishOrderModel>? = null,
        var bonusDishes: RealmList<DishOrderModel>? = null,
        var total: Double = 0.0,
        var discount: Double = 0.0,
        var totalWithDiscount: Double = 0.0,
        var clientCash: RealmList<String>? = null,
        var promocode: String? = null,
        @Ignore
        var checkoutAvailability: AvailableModel? = null
) : RealmObject(), IdRealmObject, CachedRealmObject {
    /**
     * Gives the shared primary-key interface this model's class.
     */
    companion object : PrimaryKeyIdRealmCompanionObject<OrderModel> {
        override val clazz = OrderModel::class.java
    }
}
