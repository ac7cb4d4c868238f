/*
 * Realm-stored availability flag and description, identified by an id that defaults to a random
 * UUID.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import java.util.UUID

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor
 * Realm uses to instantiate objects.
 */
open class AvailableModelRealm(
    id: String = UUID.randomUUID().toString(),
    available: Boolean = false,
    description: String = ""
) :
    RealmObject(),
    IdRealmObject,
    CachedRealmObject {

    override var id: String = id

    var available: Boolean = available

    var description: String = description

    companion object : PrimaryKeyIdRealmCompanionObject<AvailableModelRealm> {
        override val clazz: Class<AvailableModelRealm> = AvailableModelRealm::class.java
    }
}
