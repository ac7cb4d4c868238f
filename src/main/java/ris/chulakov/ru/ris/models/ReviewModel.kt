/*
 * Persists a review's title with an integer type, rating and weight, each defaulting to zero.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.RealmObject

open class ReviewModel : RealmObject(), CachedRealmObject {
    var title: String? = null
    var type: Int = 0
    var rating: Int = 0
    var weight: Int = 0
}
