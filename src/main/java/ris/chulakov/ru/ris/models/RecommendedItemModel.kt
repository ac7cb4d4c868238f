/*
 * Stores one recommended item as a Realm record, keyed by its own string id, which is separate
 * from the dishId it refers to.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RecommendedItemModel : RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = ""

    var dishId: String = ""

    var name: String? = null

    var description: String? = null

    /**
     * Nullable Int, so a missing price stays distinct from a price of zero.
     */
    var price: Int? = null

    var imageUrl: String? = null

    companion object : PrimaryKeyIdRealmCompanionObject<RecommendedItemModel> {
        override val clazz: Class<RecommendedItemModel> = RecommendedItemModel::class.java
    }
}
