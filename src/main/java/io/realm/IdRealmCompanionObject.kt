package io.realm

interface IdRealmCompanionObject<Model : IdRealmObject> : RealmCompanionObject<Model> {
    fun findFirst(realm: Realm): Model? {
        return realm.where(clazz).findFirst()
    }

    /**
     * @return the database object that contains the given id, or a new one if none is found.
     */
    fun findOrCreate(realm: Realm, id: String): Model {
        // A newly created object does not get the given id, so the caller must set it.
        return findById(realm, id) ?: new(realm)
    }

    fun findById(realm: Realm, id: String): Model? {
        // Queries the "id" field by name, so the model must declare that field.
        return realm.where(clazz).equalTo("id", id).findFirst()
    }
}
