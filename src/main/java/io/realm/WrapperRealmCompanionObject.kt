/*
 * Finds wrapper rows by id, by type string, or by both, and declares the factory that builds a
 * wrapper from an id, index and type.
 */
package io.realm

interface WrapperRealmCompanionObject<Wrapper : WrapperRealmObject<Model, Type>,
        Model : IdRealmObject, Type : WrapperType>
    : IndexedRealmCompanionObject<Wrapper> {

    fun findAllById(realm: Realm, id: String): RealmResults<Wrapper> =
        realm.where(clazz).equalTo("id", id).findAll()

    fun findAllByType(realm: Realm, type: Type): RealmResults<Wrapper> = findAllByType(realm, type.toType())

    /**
     * Rows that share a type come back in ascending index order.
     */
    fun findAllByType(realm: Realm, type: String): RealmResults<Wrapper> =
        realm.where(clazz).equalTo("type", type).sort("index").findAll()

    fun findByIdAndType(realm: Realm, id: String, type: String): Wrapper? =
        realm.where(clazz).equalTo("id", id).equalTo("type", type).findFirst()

    fun create(id: String, index: Long, type: Type): Wrapper
}
