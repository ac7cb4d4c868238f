/*
 * Stand-in for Realm, whose native library can't load on the JVM: the element type of a
 * DynamicRealm's results. Nothing in the app reads one, so it has no members of its own.
 */
package io.realm;

public class DynamicRealmObject extends RealmObject {
    DynamicRealmObject() {
    }
}
