/*
 * Shared Gson, built lazily once, writing nulls and declared field names while skipping
 * RealmObject's own fields.
 */
package ris.chulakov.ru.ris.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

val GSON: Gson by lazy {
    GsonBuilder().apply {
        serializeNulls()
        setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
    }.setExclusionStrategies(RealmExclusionStrategy()).create()
}
