/*
 * Defines a Realm-stored order line for one dish variation, holding its name, unit price, count
 * and image. Every constructor parameter has a default, so a fresh random UUID becomes the primary
 * key unless an id is given.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class DishOrderModel(
        id: String = UUID.randomUUID().toString(),
        dishId: String = "",
        variationId: String? = "",
        name: String = "",
        price: Int = 0,
        count: Int = 0,
        imageUrl: String = ""
) : RealmObject(),
        IdRealmObject,
        CachedRealmObject {

    @PrimaryKey
    override var id: String = id
    var dishId: String
    var variationId: String?
    var name: String
    var price: Int
    var count: Int
    var imageUrl: String

    /**
     * The properties other than id have no initializers, so this block is where they get their
     * values from the constructor arguments.
     */
    init {
        this.id = id
        this.dishId = dishId
        this.variationId = variationId
        this.name = name
        this.price = price
        this.count = count
        this.imageUrl = imageUrl
    }

    companion object : PrimaryKeyIdRealmCompanionObject<DishOrderModel> {
        override val clazz: Class<DishOrderModel> = DishOrderModel::class.java
    }

}
