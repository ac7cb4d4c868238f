/*
 * Stores a user's nullable name, phone, email and referral code in Realm, and can wipe every
 * stored copy.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.Realm
import io.realm.RealmObject

open class UserModel : RealmObject(), CachedRealmObject {
    var name: String? = null
    var phone: String? = null
    var email: String? = null
    var referralCode: String? = null

    companion object {
        fun clear(realm: Realm) {
            // Run this inside a write transaction on realm, because deleteAllFromRealm changes the
            // realm.
            realm.where(UserModel::class.java).findAll().deleteAllFromRealm()
        }
    }
}
