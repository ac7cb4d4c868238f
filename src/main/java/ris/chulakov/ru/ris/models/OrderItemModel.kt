package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One line of a locally kept order: the dish, its chosen variation and the line's cost.
 * Every parameter has a default, which gives the no-argument constructor Realm needs.
 */
open class OrderItemModel(
        id: String = "",
        dishId: String? = null,
        name: String? = null,
        imageUrl: String? = null,
        count: Int = 0,
        cost: Int = 0,
        variation: VariationsItemModel? = null
) : RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = id
    var dishId: String? = dishId
    var name: String? = name
    var image: String? = imageUrl
    var count: Int = count
    var cost: Int = cost
    var variation: VariationsItemModel? = variation

    companion object : PrimaryKeyIdRealmCompanionObject<OrderItemModel> {
        override val clazz: Class<OrderItemModel> = OrderItemModel::class.java
    }
}
