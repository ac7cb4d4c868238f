/*
 * Stores a start and end string in Realm, keyed by a string id; the companion hands the Java class
 * to PrimaryKeyIdRealmCompanionObject.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class TimeModel : RealmObject(), IdRealmObject, CachedRealmObject {
    @PrimaryKey
    override var id: String = UUID.randomUUID().toString()
    var start: String? = null
    var end: String? = null

    companion object : PrimaryKeyIdRealmCompanionObject<TimeModel> {
        override val clazz = TimeModel::class.java
    }
}
