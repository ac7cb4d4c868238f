/*
 * Realm-persisted photo record keyed by a string id; its companion hands the generic primary-key
 * companion interface this model's Java class.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

public open class PhotoModel: RealmObject(), IdRealmObject, CachedRealmObject {
    /**
     * Realm requires primary keys to be unique, so each stored photo needs its own id rather than
     * the empty default.
     */
    @PrimaryKey
    public override var id: String = ""
    public open var imageUrl: String? = null
    public companion object: PrimaryKeyIdRealmCompanionObject<PhotoModel> {
        public override val clazz: Class<PhotoModel>
            get() = PhotoModel::class.java

    }
}
