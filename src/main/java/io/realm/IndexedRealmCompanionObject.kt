package io.realm

interface IndexedRealmCompanionObject<Model : IndexedRealmObject> : IdRealmCompanionObject<Model> {
    /**
     * @param realm Realm DB
     * @return items sorted by index, from lowest index to highest index
     */
    override fun findAll(realm: Realm): RealmResults<Model> {
        // Sorts ascending; the order among equal indexes is not defined here.
        return realm.where(clazz).sort("index").findAll()
    }

    fun findByIndex(realm: Realm, index: Long): Model? {
        // If several objects share an index, only the first match is returned.
        return realm.where(clazz).equalTo("index", index).findFirst()
    }
}
