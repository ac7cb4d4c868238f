/*
 * Realm-stored working hours of a restaurant for one day, kept as separate hour and minute
 * integers, with no primary key.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.RealmObject

open class WorkTimeModel(): RealmObject(), CachedRealmObject {

    var cityId: Long = -1L

    var restaurantId: String = ""

    /**
     * The nullable day and time fields default to 0, not null.
     */
    var day: Int? = 0

    var startHour: Int? = 0

    var startMin: Int? = 0

    var endHour: Int? = 0

    var endHourMin: Int? = 0
}
