/*
 * Stand-in for Realm, whose native library can't load on the JVM: the callback a RealmResults or a
 * managed RealmObject calls after a commit changed it.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
