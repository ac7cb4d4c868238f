package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One line of a locally kept order: the dish, its chosen variation (pod) and the line's cost.
 * Every parameter has a default, which gives the no-argument constructor Realm needs.
 */
open class OrderItemModel(
        id: String = "",
        dishId: String? = null,
        name: String? = null,
        imageUrl: String? = null,
        count: Int = 0,
        cost: Int = 0,
        pod: VariationsItemModel? = null
) : RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = id
    var dishId: String? = dishId
    var name: String? = name
    var image: String? = imageUrl
    var count: Int = count
    var cost: Int = cost
    var variation: VariationsItemModel? = pod

    companion object : PrimaryKeyIdRealmCompanionObject<OrderItemModel> {
        override val clazz: Class<OrderItemModel> = OrderItemModel::class.java
    }
}
