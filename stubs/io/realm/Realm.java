/*
 * Stand-in for Realm, whose native library can't load on the JVM: the typed handle on the
 * in-memory store (see RealmStore). Objects are kept per class in one store per configuration,
 * shared by all threads; what it returns are the stored ("managed") instances themselves, so edits
 * made to them inside a transaction are the stored data, and a cancelled transaction puts every
 * stored object back as it was.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public final class Realm extends BaseRealm {
    private static volatile String directory;
    private static volatile String packageName;
    private static volatile RealmConfiguration defaultConfiguration;

    /** Runs a block inside a write transaction; see executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    /**
     * Remembers the app's files directory (where the database "file" lives, so data starts empty
     * for a fresh app data directory) and its package (where model classes are looked up by name),
     * and sets a default configuration.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String dir = null;
        try {
            File files = app.getFilesDir();
            if (files != null) dir = files.getAbsolutePath();
        } catch (RuntimeException noFilesDir) {
            // falls back to a directory that exists only in memory
        }
        String pkg = null;
        try {
            pkg = app.getPackageName();
        } catch (RuntimeException noPackage) {
            // model classes are then looked up in the packages already seen
        }
        directory = dir != null ? dir : "in-memory";
        packageName = pkg;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static String directory() {
        return directory;
    }

    static String packageName() {
        return packageName;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return obtain(configuration, Realm.class, new Factory<Realm>() {
            @Override
            public Realm create(RealmConfiguration c, RealmStore s) {
                return new Realm(c, s);
            }
        });
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** A new stored object of a class without a primary key. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        checkIfInTransaction();
        return clazz.cast(store.createObject(clazz, false, null));
    }

    /** A new stored object whose primary key is set to primaryKeyValue. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        checkIfInTransaction();
        return clazz.cast(store.createObject(clazz, true, primaryKeyValue));
    }

    /** Stores a copy of the object (and of the unmanaged objects it links to) and returns it. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        checkIfInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return (E) store.copyIn(object, false);
    }

    /**
     * Like copyToRealm, but an object whose primary key is already stored updates that stored
     * object in place (and so do linked objects with a primary key).
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        checkIfInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (store.primaryKeyField(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
        return (E) store.copyIn(object, true);
    }

    /** A detached deep copy of a stored object: later changes to either side don't reach the other. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E managedObject) {
        checkIfValid();
        if (managedObject == null || RealmStore.ownerOf(managedObject) != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) store.copyOut(managedObject);
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkIfInTransaction();
        store.delete(store.all(clazz));
    }

    /** Begins a transaction, runs the block and commits; if the block throws, the transaction is cancelled. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }
}
