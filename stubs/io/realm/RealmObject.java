/*
 * Stand-in for Realm, whose native library can't load on the JVM: the base class of the app's
 * models. An instance is "managed" once the in-memory store holds it (copyToRealm, createObject,
 * queries return such instances), "deleted" after deleteFromRealm or a delete through results or
 * a cancelled transaction that created it. The bookkeeping fields below are transient and are
 * never copied, queried or serialized.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store holding this object, once it has been stored. */
    transient RealmStore realmStore;
    /** True once the object has been removed from realmStore. */
    transient boolean realmDeleted;

    protected RealmObject() {
    }

    /** Whether the object can be used: unmanaged objects always, stored ones until deleted. */
    public final boolean isValid() {
        return isValid(this);
    }

    /** Whether the in-memory store holds this object. */
    public final boolean isManaged() {
        return isManaged(this);
    }

    /** Removes the object from the store; needs a write transaction on the current thread. */
    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    /** Calls the listener (on the looper of the registering thread) after commits that change this object. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        listen(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore.removeListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        RealmStore.removeListener(this, null);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (object == null) return false;
        if (RealmStore.isDeleted(object)) return false;
        return true;
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object != null && RealmStore.ownerOf(object) != null;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (object == null) throw new IllegalArgumentException("Object cannot be null.");
        RealmStore store = RealmStore.ownerOf(object);
        if (store == null) {
            if (RealmStore.isDeleted(object)) {
                throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
            }
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.checkWriter();
        store.delete(java.util.Collections.singletonList(object));
    }

    private static void listen(Object object, RealmChangeListener<?> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore store = RealmStore.ownerOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        store.addListener(object, listener, BaseRealm.openOnThisThread(store));
    }
}
