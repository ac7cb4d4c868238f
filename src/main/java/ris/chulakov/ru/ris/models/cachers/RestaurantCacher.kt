/*
 * Merges a RestaurantModel into the stored restaurant with the same id. Unlike the dish and menu
 * cachers, every scalar field here overwrites even when the incoming value is null, and the
 * caller's orderNumber sets the position. Photos are replaced only when a list is present, and the
 * working hours list is turned into two "start-end" strings.
 */
package ris.chulakov.ru.ris.models.cachers

import io.realm.Realm
import io.realm.RealmList
import ris.chulakov.ru.ris.models.PhotoModel
import ris.chulakov.ru.ris.models.RestaurantModel

fun cacheRestaurantModel(realm: Realm, model: RestaurantModel, orderNumber: Int): RestaurantModel {
    val cacheModel = RestaurantModel.findOrCreate(realm, model.id)
    cacheModel.name = model.name
    cacheModel.cityName = model.cityName
    cacheModel.restaurantChainName = model.restaurantChainName
    cacheModel.address = model.address
    cacheModel.label = model.label
    cacheModel.email = model.email
    cacheModel.phone = model.phone
    cacheModel.imageUrl = model.imageUrl
    cacheModel.zoom = model.zoom
    cacheModel.longitude = model.longitude
    cacheModel.latitude = model.latitude
    cacheModel.description = model.description
    cacheModel.orderNumber = orderNumber
    model.photos?.let {
        cacheModel.photos = RealmList<PhotoModel>().apply {
            model.photos?.forEach { add(cacheModel(realm, it)) }
        }
    }
    // A non-null list needs at least six entries, and a null list leaves both stored strings
    // unchanged.
    if(model.workingHours != null) {
        // Weekday hours come from the first entry, weekend hours from the sixth
        cacheModel.workWeekdayTime = "${model.workingHours?.get(0)?.start}-" +
                "${model.workingHours?.get(0)?.end}"
        cacheModel.workWeekendTime = "${model.workingHours?.get(5)?.start}-" +
                "${model.workingHours?.get(5)?.end}"
    }
    return cacheModel
}
