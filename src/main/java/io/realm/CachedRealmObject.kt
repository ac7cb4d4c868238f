package io.realm

import ris.chulakov.ru.ris.utils.loggable.Loggable

interface CachedRealmObject : RealmModel, Loggable {

    /**
     * Run on a model that can be cached without being converted
     *
     * @return the cached realm model
     */
    fun cache(): CachedRealmObject = realm.use { db ->
        try {
            db.beginTransaction()
            cache(db).also {
                db.commitTransaction()
            }
        } finally {
            // If cache(db) throws, the open transaction is cancelled before the realm is closed.
            if (db.isInTransaction) {
                db.cancelTransaction()
            }
        }
    }

    /**
     * Run on a model that can be cached without being converted
     *
     * @param realm the realm transaction
     * @return the cached realm model
     */
    fun cache(realm: Realm): CachedRealmObject = with(realm) {
        // Runs inside the transaction, so any edits it makes are part of the copy.
        cacheTransform?.invoke()
        val className = this@CachedRealmObject::class.java.simpleName
        // Realm only allows copyToRealmOrUpdate for classes with a primary key. A class missing
        // from the schema, or without a key, falls back to copyToRealm.
        val isEntity = schema[className]?.hasPrimaryKey() == true
        if (isEntity) {
            copyToRealmOrUpdate(this@CachedRealmObject)
        } else {
            copyToRealm(this@CachedRealmObject)
        }
    }

    /** Receives a callback called before the object is added to cache, put here any object transformations */
    val cacheTransform: (() -> Unit)?
        get() = null
}
