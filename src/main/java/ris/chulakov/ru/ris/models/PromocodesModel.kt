/*
 * Realm-persisted promo code record whose fields are declared in the primary constructor, with a
 * companion that returns its Java class.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that Realm needs to create instances.
 */
public open class PromocodesModel(
    @PrimaryKey
    public override var id: String = "",
      public var description: String = "",
      public var availableTo: String? = null,
      public var alias: String? = ""
            ):
    RealmObject(),
    IdRealmObject,
    CachedRealmObject
 {
    public companion object: PrimaryKeyIdRealmCompanionObject<PromocodesModel> {
        public override val clazz: Class<PromocodesModel>
            get() = PromocodesModel::class.java

    }
}
