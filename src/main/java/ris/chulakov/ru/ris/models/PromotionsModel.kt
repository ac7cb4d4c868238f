/*
 * Stores one promotion as a Realm record, keyed by a string id, with a required name and optional
 * label, description, image URL, button text and mobile-app deep link.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Kept open because Realm subclasses model classes to proxy field access.
 */
open class PromotionsModel : RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = ""

    var name: String = ""

    var label: String? = null

    var description: String? = null

    var imageUrl: String? = null

    var buttonText: String? = null

    var deepLinkMobileApp: String? = null

    companion object : PrimaryKeyIdRealmCompanionObject<PromotionsModel> {
        override val clazz: Class<PromotionsModel> = PromotionsModel::class.java
    }
}
