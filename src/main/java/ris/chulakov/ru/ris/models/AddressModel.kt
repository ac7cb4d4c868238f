/*
 * Realm-stored address record keyed by a string id, with optional text fields and a starred flag.
 * The companion exposes the class through clazz for PrimaryKeyIdRealmCompanionObject.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AddressModel() : RealmObject(), IdRealmObject, CachedRealmObject {

    /**
     * Assign a unique id before inserting, because Realm rejects two objects sharing a primary
     * key.
     */
    @PrimaryKey
    override var id: String = ""

    open var city: String? = null

    open var address: String? = null

    open var apartment: String? = null

    open var floor: String? = null

    open var entrance: String? = null

    open var comment: String? = null

    open var name: String? = null

    open var image: String? = null

    open var isStarred: Boolean = false

    companion object : PrimaryKeyIdRealmCompanionObject<AddressModel> {
        override val clazz: Class<AddressModel> = AddressModel::class.java
    }

}
