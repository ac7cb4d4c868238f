/*
 * Realm model with a mutable string id that findById matches against.
 */
package io.realm

import ris.chulakov.ru.ris.utils.loggable.Loggable

interface IdRealmObject : RealmModel, Loggable {
    var id: String
}
