/*
 * Same primary-key creation rule as the id companion, while keeping index-sorted findAll and
 * findByIndex.
 */
package io.realm

interface PrimaryKeyIndexedRealmCompanionObject<Model : IndexedRealmObject> : IndexedRealmCompanionObject<Model> {
    fun new(realm: Realm, idValue: String): Model {
        return realm.createObject(clazz, idValue)
    }

    /** @throws IllegalStateException always, use new(realm, idValue) instead */
    override fun new(realm: Realm): Nothing {
        // Returns Nothing, so callers see at compile time that it never yields a model.
        error("You must use new(realm, primaryKeyId) instead.")
    }

    override fun findOrCreate(realm: Realm, id: String): Model {
        return findById(realm, id) ?: new(realm, id)
    }
}
