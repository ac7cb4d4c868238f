/*
 * Realm-stored variation of a dish, keyed by a string primary key and linked to its dish through
 * dishId. Nutrition and volume values are kept as nullable strings, and only price is a nullable
 * Int.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class VariationsItemModel(): RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = ""

    var dishId: String = ""

    var value: String? = null

    var price: Int? = null

    var proteins: String? = null

    var calories: String? = null

    var fats: String? = null

    var carbohydrates: String? = null

    var volumeType: String? = null

    var volume: String? = null

    var performanceType: String? = null

    var imageUrl: String? = null

    companion object: PrimaryKeyIdRealmCompanionObject<VariationsItemModel> {
        /**
         * Gives the companion interface this model's Java class.
         */
        override val clazz: Class<VariationsItemModel> = VariationsItemModel::class.java
    }
}
