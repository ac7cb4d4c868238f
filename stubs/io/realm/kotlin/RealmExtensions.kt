/*
 * Stand-in for Realm, whose native library can't load on the JVM: the Kotlin form of
 * Realm.where(Class) that the in-memory store's queries start from.
 */
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** Starts a query on the objects of class [T]. */
inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
