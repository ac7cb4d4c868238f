/*
 * Realm-stored order list entry holding dish strings, an order id and a count, all defaulting to
 * empty or zero so Realm can build it without arguments.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class SimpleOrderListModel(
        @PrimaryKey override var id: String = UUID.randomUUID().toString(),
        var dishList: RealmList<String> = RealmList(),
        var orderId: String = "",
        var count: Int = 0
) : RealmObject(), IdRealmObject, CachedRealmObject {
    /**
     * The companion hands the Java class to PrimaryKeyIdRealmCompanionObject through clazz.
     */
    companion object : PrimaryKeyIdRealmCompanionObject<SimpleOrderListModel> {
        override val clazz = SimpleOrderListModel::class.java
    }
}
