package io.realm

import ris.chulakov.ru.ris.utils.loggable.Loggable

interface RealmCompanionObject<T : RealmModel> : Loggable {
    /**
     * Every query and create call in this interface targets this class.
     */
    val clazz: Class<T>

    fun findAll(realm: Realm): RealmResults<T> {
        return realm.where(clazz).findAll()
    }

    /**
     * @return the new database object.
     * @throws IllegalStateException for those that have a primary key, use new(realm, primaryKeyId) instead.
     * Do not use this method if your model has a primary key constrain.
     */
    fun new(realm: Realm): T {
        // Needs an open write transaction. Realm rejects this for classes with a primary key.
        return realm.createObject(clazz)
    }

    fun clear(realm: Realm) {
        // Removes every object of clazz. Needs an open write transaction.
        realm.where(clazz).findAll().deleteAllFromRealm()
    }
}
