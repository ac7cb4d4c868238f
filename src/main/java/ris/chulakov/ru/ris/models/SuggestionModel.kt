/*
 * Realm-stored suggestion with optional address and key plus three boolean flags defaulting to
 * false.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.RealmObject

open class SuggestionModel : RealmObject(), CachedRealmObject {
    var address: String? = null
    var key: String? = null
    var selectInputedAddress: Boolean = false
    var isCurrentLocation: Boolean = false
    var isSelectOnMap: Boolean = false
}

/**
 * True if any flag is set; for example, only isSelectOnMap true gives true.
 */
fun SuggestionModel.isButton() = selectInputedAddress || isCurrentLocation || isSelectOnMap
