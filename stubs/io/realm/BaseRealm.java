/*
 * Stand-in for Realm, whose native library can't load on the JVM: what Realm and DynamicRealm
 * share. An instance is one thread's handle on the in-memory store of its configuration:
 * getInstance on a thread hands back that thread's open instance (reference counted, like Realm),
 * close releases one reference, and the last close cancels an open transaction and drops the
 * instance's change listeners. Write transactions take the store's single write lock.
 */
package io.realm;

import android.os.Looper;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseRealm implements Closeable {
    /** Open instances of the current thread, by kind and database path. */
    private static final ThreadLocal<Map<String, BaseRealm>> THREAD_INSTANCES =
            new ThreadLocal<Map<String, BaseRealm>>() {
                @Override
                protected Map<String, BaseRealm> initialValue() {
                    return new ConcurrentHashMap<>();
                }
            };

    interface Factory<T extends BaseRealm> {
        T create(RealmConfiguration configuration, RealmStore store);
    }

    final RealmConfiguration configuration;
    final RealmStore store;
    /** The looper of the thread that opened this instance, or null; listeners are called on it. */
    final Looper looper;
    Map<String, BaseRealm> owner;
    String ownerKey;
    private int referenceCount = 1;
    private volatile boolean closed;
    private volatile boolean inTransaction;

    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        this.looper = currentLooper();
    }

    static Looper currentLooper() {
        try {
            return Looper.myLooper();
        } catch (Throwable noAndroidRuntime) {
            return null;
        }
    }

    /** The current thread's open instance of this kind for the configuration, or a new one. */
    static <T extends BaseRealm> T obtain(RealmConfiguration configuration, Class<T> kind,
                                          Factory<T> factory) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.of(configuration);
        Map<String, BaseRealm> instances = THREAD_INSTANCES.get();
        String key = kind.getName() + ":" + configuration.getPath();
        BaseRealm cached = instances.get(key);
        if (cached != null && cached.store == store && cached.retain()) {
            return kind.cast(cached);
        }
        for (Map.Entry<String, BaseRealm> entry : instances.entrySet()) {
            // instances left open on stores that are gone (a wiped app data directory)
            if (!entry.getValue().store.isCurrent()) instances.remove(entry.getKey(), entry.getValue());
        }
        T created = factory.create(configuration, store);
        created.owner = instances;
        created.ownerKey = key;
        instances.put(key, created);
        return created;
    }

    /** The current thread's open instance, of any kind, on the store; null when there is none. */
    static BaseRealm openOnThisThread(RealmStore store) {
        for (BaseRealm realm : THREAD_INSTANCES.get().values()) {
            if (realm.store == store && !realm.closed) return realm;
        }
        return null;
    }

    private synchronized boolean retain() {
        if (closed) return false;
        referenceCount++;
        return true;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return store.schema;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException(
                    "The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.beginWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        checkIfInTransaction();
        store.prepareCommit();
        inTransaction = false;
        store.finishCommit();
    }

    public void cancelTransaction() {
        checkIfValid();
        checkIfInTransaction();
        inTransaction = false;
        store.cancelWrite();
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) return;
            if (--referenceCount > 0) return;
        }
        if (inTransaction) {
            inTransaction = false;
            store.cancelWrite();
        }
        closed = true;
        if (owner != null) owner.remove(ownerKey, this);
        store.removeListenersOf(this);
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException(
                    "This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }
}
