/*
 * Stores nullable city and delivery_details text as a Realm object keyed by a string id, the same
 * id that the companion's shared lookup helpers use.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DeliveryModel : RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = ""
    var city: String? = null
    var delivery_details: String? = null

    // Realm lookup helpers keyed by the primary id
    companion object : PrimaryKeyIdRealmCompanionObject<DeliveryModel> {
        override val clazz: Class<DeliveryModel> = DeliveryModel::class.java
    }
}
