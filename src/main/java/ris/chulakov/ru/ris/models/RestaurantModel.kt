/*
 * Persists one restaurant as a Realm record keyed by its id, with nullable contact, schedule,
 * location, media and ordering fields. The map function turns a stored record into a smaller
 * RestaurantData value. The companion object hands the class to the
 * PrimaryKeyIdRealmCompanionObject interface through clazz.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import ris.chulakov.ru.ris.models.view.RestaurantData

open class RestaurantModel : RealmObject(), IdRealmObject, CachedRealmObject {
    @PrimaryKey
    override var id: String = ""
    var name: String? = null
    var address: String? = null
    var cityName: String? = null
    var label: String? = null
    var imageUrl: String? = null
    var phone: String? = null
    var email: String? = null
    var workWeekdayTime: String? = null
    var workWeekendTime: String? = null
    var workingHours: RealmList<TimeModel>? = null
    var photos: RealmList<PhotoModel>? = null
    var restaurantChainName: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var zoom: Int? = null
    var description: String? = null
    var orderNumber: Int? = null

    /**
     * Copies only the id, name, address, coordinates, zoom, label, phone and order number, so
     * schedules, photos, email and description are dropped; a null orderNumber becomes 0.
     */
    fun map() = RestaurantData(this.id,
            this.name,
            this.address,
            this.latitude,
            this.longitude,
            this.zoom,
            this.label,
            this.phone,
            this.orderNumber ?: 0)

    companion object : PrimaryKeyIdRealmCompanionObject<RestaurantModel> {
        override val clazz = RestaurantModel::class.java
    }
}
