package io.realm

/**
 * A new reference to the default [Realm] instance on every read (see [Realm.getDefaultInstance]);
 * whoever reads it closes it, e.g. `realm.use { ... }`.
 *
 * It lives in its own file because a top-level `realm` property next to [getRealm] in RealmKt.kt
 * would compile to a second static `getRealm()` in the same class.
 */
val realm: Realm
    get() = Realm.getDefaultInstance()
