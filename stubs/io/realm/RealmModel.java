/*
 * Stand-in for Realm, whose native library can't load on the JVM: the marker interface of every
 * class the in-memory store (RealmStore) keeps.
 */
package io.realm;

public interface RealmModel {
}
