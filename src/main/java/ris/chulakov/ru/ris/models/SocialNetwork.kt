/*
 * Realm-stored holder of four optional social network profile URLs, each null until set, keyed by
 * a string primary key.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class SocialNetwork : RealmObject(), IdRealmObject, CachedRealmObject {
    /**
     * Each new instance gets a fresh random UUID string unless an id is assigned explicitly.
     */
    @PrimaryKey override var id: String = UUID.randomUUID().toString()
    var facebookUrl: String? = null
    var vkUrl: String? = null
    var youtubeUrl: String? = null
    var instagramUrl: String? = null

    companion object : PrimaryKeyIdRealmCompanionObject<SocialNetwork> {
        override val clazz = SocialNetwork::class.java
    }

}
