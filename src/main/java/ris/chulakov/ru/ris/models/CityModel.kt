/*
 * Stores a city as a Realm object keyed by a string id, with nullable contact, filter, map and
 * coordinate fields, and converts it to a CityViewModel.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import ris.chulakov.ru.ris.models.view.CityViewModel

open class CityModel : RealmObject(), IdRealmObject, CachedRealmObject {

    @PrimaryKey
    override var id: String = ""
    var fiasId: String? = null
    var name: String? = null
    var phone: String? = null
    var dadataFilter: String? = null
    var mapUrl: String? = null
    var restaurantsMapUrl: String? = null
    var shippingZonesMapUrl: String? = null
    var latitude: Double? = null
    var longitude: Double? = null

    /**
     * Nulls become empty strings; arguments go name, id, phone, filter, dropping the map URLs and
     * coordinates.
     */
    fun map(): CityViewModel = CityViewModel(name ?: "", id, phone ?: "", dadataFilter ?: "")

    // Realm lookup helpers keyed by the primary id
    companion object : PrimaryKeyIdRealmCompanionObject<CityModel> {
        override val clazz: Class<CityModel> = CityModel::class.java
    }
}
