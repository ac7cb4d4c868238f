/*
 * Gson exclusion rule that drops only fields declared by RealmObject itself, keeping subclass
 * fields and every class.
 */
package ris.chulakov.ru.ris.network

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import io.realm.RealmObject

internal class RealmExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return RealmObject::class.java == f?.declaringClass
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
