/*
 * Stand-in for Realm, whose native library can't load on the JVM: the in-memory object store
 * behind Realm, DynamicRealm, RealmQuery and RealmResults. There is one store per database path,
 * shared by every thread. Objects are kept per class, in insertion order; the stored instances are
 * the "managed" objects handed out, so field edits on them are stored edits.
 *
 * - A model's persisted fields are its non-static, non-transient, non-@Ignore Java fields (a
 *   Kotlin property is its backing field); its primary key is the field the class schema names
 *   (from @PrimaryKey).
 * - Writes take the store's single write lock for the whole transaction. beginTransaction saves
 *   every stored object's field values and list contents; cancelTransaction puts them back.
 * - On commit, unmanaged objects that stored objects now link to are copied in (upserted when
 *   they have a primary key), stored list fields left null become empty lists, and then the
 *   change listeners whose results or object changed are called: posted to the looper of the
 *   thread that registered them, or called at once when that thread has no looper.
 * - Deleting an object removes it from every link and list that pointed to it.
 * - The database "file" is a small marker file at the configuration's path: when it is gone (a
 *   fresh app data directory), the next instance starts from an empty store.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import io.realm.annotations.Ignore;
import io.realm.exceptions.RealmException;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Model classes found by simple name. */
    private static final Map<String, Class<?>> FOUND_CLASSES = new ConcurrentHashMap<>();
    /** The fingerprint of a deleted object. */
    private static final Object DELETED = new Object();
    private static final Object END = new Object();

    final String path;
    private final boolean fileBacked;
    final RealmSchema schema = new RealmSchema(this);
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Map<Object, Boolean> members = new IdentityHashMap<>();
    private final Semaphore writeLock = new Semaphore(1, true);
    private volatile Thread writer;
    private volatile long version;
    private Snapshot snapshot;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private RealmStore(String path, boolean fileBacked) {
        this.path = path;
        this.fileBacked = fileBacked;
    }

    /** The store of the configuration's database path; a new, empty one if its file is gone. */
    static RealmStore of(RealmConfiguration configuration) {
        String path = configuration.getPath();
        File file = new File(path);
        synchronized (STORES) {
            RealmStore store = STORES.get(path);
            if (store != null && store.fileBacked && !file.exists()) store = null;
            if (store == null) {
                pruneDeletedStores();
                store = new RealmStore(path, createFile(file));
                STORES.put(path, store);
            }
            return store;
        }
    }

    /** Forgets stores whose file is gone (e.g. the app data directories of finished tests). */
    private static void pruneDeletedStores() {
        for (java.util.Iterator<RealmStore> it = STORES.values().iterator(); it.hasNext(); ) {
            RealmStore store = it.next();
            if (store.fileBacked && !new File(store.path).exists()) it.remove();
        }
    }

    /** Whether this is still the store of its path. */
    boolean isCurrent() {
        synchronized (STORES) {
            return STORES.get(path) == this;
        }
    }

    private static boolean createFile(File file) {
        // A relative path gets no marker file, so its store is never swapped for a new one or
        // pruned because a file is missing.
        if (!file.isAbsolute()) return false;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Only this marker line goes into the file, and the objects live in this JVM's
                    // memory. So, unlike Realm, which keeps the data in the file, nothing written
                    // survives a restart of the process.
                    out.write("in-memory Realm stand-in\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            return file.exists();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- model classes

    /** The persisted fields of a model class, and how to make an instance of it. */
    static final class ModelInfo {
        private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

        final Class<?> type;
        final Field[] fields;
        private final Map<String, Field> byName = new HashMap<>();

        static ModelInfo of(Class<?> type) {
            ModelInfo info = CACHE.get(type);
            if (info == null) {
                info = new ModelInfo(type);
                CACHE.put(type, info);
            }
            return info;
        }

        private ModelInfo(Class<?> type) {
            this.type = type;
            // Fields are gathered from every superclass down to RealmObject, parents first. Realm
            // accepts only model classes that extend RealmObject directly, so it never persists
            // inherited fields this way.
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            List<Field> persisted = new ArrayList<>();
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
                    if (field.isSynthetic() || field.getName().contains("$")) continue;
                    if (field.isAnnotationPresent(Ignore.class)) continue;
                    field.setAccessible(true);
                    persisted.add(field);
                    byName.put(field.getName(), field);
                }
            }
            fields = persisted.toArray(new Field[0]);
        }

        Field field(String name) {
            return byName.get(name);
        }

        Object newInstance() {
            try {
                Constructor<?> constructor;
                try {
                    constructor = type.getDeclaredConstructor();
                } catch (NoSuchMethodException none) {
                    // Realm needs a public no-argument constructor on every model. Here a class
                    // without one is still allocated, with no constructor and no field
                    // initializers run, so its fields start at null, zero or false.
                    return allocate(type);
                }
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RealmException("Could not create an instance of " + type.getName(), e);
            }
        }

        /** An instance made without a constructor, for a class that has no no-argument one. */
        private static Object allocate(Class<?> type) throws Exception {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
        }
    }

    /** The field a query names; an unknown name is an error, as in Realm. */
    static Field queryField(Class<?> type, String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty 'fieldName' required.");
        }
        Field field = ModelInfo.of(type).field(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName
                    + "' not found in class '" + type.getSimpleName() + "'.");
        }
        return field;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + field, e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write " + field, e);
        }
    }

    /** The primary key field of a model class, as its schema names it; null when it has none. */
    Field primaryKeyField(Class<?> type) {
        String name = schema.forClass(type).getPrimaryKey();
        return name == null ? null : ModelInfo.of(type).field(name);
    }

    /**
     * The model class with this simple name: one already stored, or one found among the classes of
     * the app's package and of the stored models' packages.
     */
    Class<?> findModelClass(String simpleName) {
        Set<String> packages = new LinkedHashSet<>();
        if (Realm.packageName() != null) packages.add(Realm.packageName());
        synchronized (this) {
            for (Class<?> type : tables.keySet()) {
                if (type.getSimpleName().equals(simpleName)) return type;
                if (type.getPackage() != null) packages.add(type.getPackage().getName());
            }
        }
        Class<?> found = FOUND_CLASSES.get(simpleName);
        if (found != null) return found;
        ClassLoader loader = RealmModel.class.getClassLoader();
        for (String pkg : packages) {
            if (pkg.isEmpty()) continue;
            found = scanPackage(loader, pkg, simpleName);
            if (found != null) {
                FOUND_CLASSES.put(simpleName, found);
                return found;
            }
        }
        return null;
    }

    private static Class<?> scanPackage(ClassLoader loader, String pkg, String simpleName) {
        String fileName = simpleName + ".class";
        try {
            Enumeration<URL> roots = loader.getResources(pkg.replace('.', '/'));
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                Class<?> found = null;
                if ("file".equals(root.getProtocol())) {
                    found = scanDirectory(loader, new File(root.toURI()), pkg, fileName);
                } else if ("jar".equals(root.getProtocol())) {
                    found = scanJar(loader, root, pkg.replace('.', '/') + "/", fileName);
                }
                if (found != null) return found;
            }
        } catch (Exception unreadable) {
            // a class path entry that can't be listed holds no model class we can use
        }
        return null;
    }

    private static Class<?> scanDirectory(ClassLoader loader, File dir, String pkg, String fileName) {
        File[] entries = dir.listFiles();
        if (entries == null) return null;
        for (File entry : entries) {
            if (entry.isFile() && entry.getName().equals(fileName)) {
                Class<?> found = loadModelClass(loader, pkg + "." + fileName.substring(0, fileName.length() - 6));
                if (found != null) return found;
            }
        }
        for (File entry : entries) {
            if (entry.isDirectory()) {
                Class<?> found = scanDirectory(loader, entry, pkg + "." + entry.getName(), fileName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Class<?> scanJar(ClassLoader loader, URL root, String prefix, String fileName) throws IOException {
        URLConnection connection = root.openConnection();
        if (!(connection instanceof JarURLConnection)) return null;
        connection.setUseCaches(false);
        try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix) && (name.endsWith("/" + fileName))) {
                    Class<?> found = loadModelClass(loader, name.substring(0, name.length() - 6).replace('/', '.'));
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    private static Class<?> loadModelClass(ClassLoader loader, String className) {
        try {
            Class<?> type = Class.forName(className, false, loader);
            if (RealmModel.class.isAssignableFrom(type) && !type.isInterface()
                    && !Modifier.isAbstract(type.getModifiers())) {
                return type;
            }
        } catch (ClassNotFoundException | LinkageError notLoadable) {
            // not a model class
        }
        return null;
    }

    // ---------------------------------------------------------------- managed state

    /** The store holding the object, or null when it is unmanaged or deleted. */
    static RealmStore ownerOf(Object object) {
        if (object instanceof RealmObject) {
            RealmObject realmObject = (RealmObject) object;
            return realmObject.realmDeleted ? null : realmObject.realmStore;
        }
        List<RealmStore> stores;
        synchronized (STORES) {
            stores = new ArrayList<>(STORES.values());
        }
        for (RealmStore store : stores) {
            if (store.holds(object)) return store;
        }
        return null;
    }

    /** True for an object that was stored and has been deleted since. */
    static boolean isDeleted(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realmStore != null
                && ((RealmObject) object).realmDeleted;
    }

    synchronized boolean holds(Object object) {
        return members.containsKey(object);
    }

    long version() {
        return version;
    }

    /**
     * A managed object here is the plain instance itself, not a proxy. Assigning its fields
     * outside a write transaction therefore raises no error and edits the store at once, while
     * Realm's managed setters throw IllegalStateException outside a transaction.
     */
    private void attach(Object object) {
        members.put(object, Boolean.TRUE);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmStore = this;
            ((RealmObject) object).realmDeleted = false;
        }
    }

    private void markDeleted(Object object) {
        members.remove(object);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmStore = this;
            ((RealmObject) object).realmDeleted = true;
        }
    }

    private List<Object> table(Class<?> type) {
        List<Object> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(type, rows);
        }
        return rows;
    }

    private void insert(Object object) {
        emptyListsForNulls(object);
        table(object.getClass()).add(object);
        attach(object);
        version++;
    }

    /** A stored object's list fields are never null, as in Realm. */
    private static void emptyListsForNulls(Object object) {
        for (Field field : ModelInfo.of(object.getClass()).fields) {
            if (field.getType() == RealmList.class && read(field, object) == null) {
                write(field, object, new RealmList<>());
            }
        }
    }

    /** A copy of the stored objects of the class, in store order. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> type) {
        List<Object> rows = tables.get(type);
        return rows == null ? new ArrayList<E>() : new ArrayList<>((List<E>) rows);
    }

    private Object findByPrimaryKey(Class<?> type, Field key, Object value) {
        List<Object> rows = tables.get(type);
        if (rows == null) return null;
        for (Object row : rows) {
            if (valuesEqual(read(key, row), value)) return row;
        }
        return null;
    }

    void checkWriter() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---------------------------------------------------------------- writes

    synchronized Object createObject(Class<?> type, boolean withPrimaryKey, Object primaryKeyValue) {
        Field key = primaryKeyField(type);
        if (!withPrimaryKey && key != null) {
            throw new RealmException("'" + type.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        if (withPrimaryKey && key == null) {
            throw new IllegalStateException("'" + type.getSimpleName() + "' does not have a primary key defined");
        }
        Object value = withPrimaryKey ? coerce(primaryKeyValue, key) : null;
        if (withPrimaryKey && findByPrimaryKey(type, key, value) != null) {
            throw new RealmException("Primary key value already exists: " + value
                    + " ('" + type.getSimpleName() + "')");
        }
        Object created = ModelInfo.of(type).newInstance();
        if (withPrimaryKey) write(key, created, value);
        insert(created);
        return created;
    }

    private static Object coerce(Object value, Field field) {
        Class<?> type = field.getType();
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Primary key field '" + field.getName() + "' cannot be null");
            }
            return null;
        }
        if (type.isInstance(value)) return value;
        if (type == String.class) return String.valueOf(value);
        long number;
        if (value instanceof Number) {
            number = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                number = Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Primary key field '" + field.getName()
                        + "' cannot take the value " + value, e);
            }
        } else {
            throw new IllegalArgumentException("Primary key field '" + field.getName()
                    + "' cannot take the value " + value);
        }
        if (type == long.class || type == Long.class) return number;
        if (type == int.class || type == Integer.class) return (int) number;
        if (type == short.class || type == Short.class) return (short) number;
        if (type == byte.class || type == Byte.class) return (byte) number;
        throw new IllegalArgumentException("Primary key field '" + field.getName()
                + "' cannot take the value " + value);
    }

    /** Stores a copy of the object graph (update: objects whose primary key is stored are updated in place). */
    synchronized Object copyIn(Object source, boolean update) {
        return copyIn(source, update, new IdentityHashMap<Object, Object>());
    }

    private Object copyIn(Object source, boolean update, IdentityHashMap<Object, Object> done) {
        if (source == null) return null;
        if (isDeleted(source)) {
            throw new IllegalArgumentException("A deleted object cannot be copied into Realm.");
        }
        if (ownerOf(source) == this) return source;
        Object prior = done.get(source);
        if (prior != null) return prior;

        Class<?> type = source.getClass();
        ModelInfo info = ModelInfo.of(type);
        Field key = primaryKeyField(type);
        Object target = null;
        if (key != null) {
            Object keyValue = read(key, source);
            target = findByPrimaryKey(type, key, keyValue);
            if (target != null && !update) {
                throw new RealmException("Primary key value already exists: " + keyValue
                        + " ('" + type.getSimpleName() + "')");
            }
        }
        boolean created = target == null;
        if (created) target = info.newInstance();
        done.put(source, target);
        for (Field field : info.fields) {
            Object value = read(field, source);
            if (value instanceof RealmList) {
                List<Object> converted = new ArrayList<>();
                for (Object element : (RealmList<?>) value) {
                    converted.add(element instanceof RealmModel ? copyIn(element, update, done) : element);
                }
                Object existing = read(field, target);
                if (!created && existing instanceof RealmList) {
                    ((RealmList<Object>) existing).restore(converted);
                } else {
                    RealmList<Object> list = new RealmList<>();
                    list.items.addAll(converted);
                    write(field, target, list);
                }
            } else if (value instanceof RealmModel) {
                write(field, target, copyIn(value, update, done));
            } else {
                write(field, target, value);
            }
        }
        if (created) insert(target);
        return target;
    }

    /** A detached copy of a stored object graph. */
    synchronized Object copyOut(Object source) {
        return copyOut(source, new IdentityHashMap<Object, Object>());
    }

    private Object copyOut(Object source, IdentityHashMap<Object, Object> done) {
        Object prior = done.get(source);
        if (prior != null) return prior;
        ModelInfo info = ModelInfo.of(source.getClass());
        Object copy = info.newInstance();
        done.put(source, copy);
        for (Field field : info.fields) {
            Object value = read(field, source);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.items.add(element instanceof RealmModel ? copyOut(element, done) : element);
                }
                write(field, copy, list);
            } else if (value instanceof RealmModel) {
                write(field, copy, copyOut(value, done));
            } else {
                write(field, copy, value);
            }
        }
        return copy;
    }

    /** Removes the objects from the store and from every link and list that points to them. */
    synchronized void delete(Collection<?> objects) {
        IdentityHashMap<Object, Boolean> gone = new IdentityHashMap<>();
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Object object : objects) {
            if (object != null && members.containsKey(object)) {
                gone.put(object, Boolean.TRUE);
                types.add(object.getClass());
            }
        }
        if (gone.isEmpty()) return;
        for (Class<?> type : types) {
            List<Object> rows = table(type);
            List<Object> kept = new ArrayList<>(rows.size());
            for (Object row : rows) {
                if (!gone.containsKey(row)) kept.add(row);
            }
            rows.clear();
            rows.addAll(kept);
        }
        for (Object object : gone.keySet()) markDeleted(object);
        for (Object member : members.keySet()) {
            for (Field field : ModelInfo.of(member.getClass()).fields) {
                Object value = read(field, member);
                if (value instanceof RealmModel && gone.containsKey(value)) {
                    write(field, member, null);
                } else if (value instanceof RealmList) {
                    List<?> items = ((RealmList<?>) value).items;
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (gone.containsKey(items.get(i))) ((RealmList<?>) value).remove(i);
                    }
                }
            }
        }
        version++;
    }

    // ---------------------------------------------------------------- transactions

    void beginWrite() {
        writeLock.acquireUninterruptibly();
        try {
            synchronized (this) {
                snapshot = takeSnapshot();
                writer = Thread.currentThread();
            }
        } catch (RuntimeException e) {
            writeLock.release();
            throw e;
        }
    }

    /** Copies in what stored objects link to but the store doesn't hold yet; may throw, leaving the transaction open. */
    synchronized void prepareCommit() {
        // Realm copies an unmanaged object into the store as soon as it is assigned to a managed
        // field or list. Here that copy waits for the commit, so until then the stored object
        // still holds the unmanaged instance, and reads and queries see that instance. Each copy
        // is upserted when the class has a primary key and inserted otherwise, and the done map
        // makes an object reached through several links come in once.
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (Object member : new ArrayList<>(members.keySet())) {
            for (Field field : ModelInfo.of(member.getClass()).fields) {
                Object value = read(field, member);
                if (value == null && field.getType() == RealmList.class) {
                    write(field, member, new RealmList<>());
                } else if (value instanceof RealmModel && ownerOf(value) != this) {
                    write(field, member, adopt(value, done));
                } else if (value instanceof RealmList) {
                    List<Object> items = ((RealmList<Object>) value).items;
                    for (int i = items.size() - 1; i >= 0; i--) {
                        Object element = items.get(i);
                        if (element instanceof RealmModel && ownerOf(element) != this) {
                            Object adopted = adopt(element, done);
                            if (adopted == null) items.remove(i);
                            else items.set(i, adopted);
                        }
                    }
                }
            }
        }
    }

    private Object adopt(Object object, IdentityHashMap<Object, Object> done) {
        if (isDeleted(object)) return null;
        return copyIn(object, primaryKeyField(object.getClass()) != null, done);
    }

    void finishCommit() {
        synchronized (this) {
            snapshot = null;
            writer = null;
            version++;
        }
        writeLock.release();
        notifyListeners();
    }

    void cancelWrite() {
        synchronized (this) {
            if (snapshot != null) restore(snapshot);
            snapshot = null;
            writer = null;
            version++;
        }
        writeLock.release();
    }

    private static final class SavedList {
        final RealmList<Object> list;
        final List<Object> contents;

        SavedList(RealmList<Object> list) {
            this.list = list;
            this.contents = new ArrayList<>(list.items);
        }
    }

    private static final class Snapshot {
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        final IdentityHashMap<Object, Object[]> values = new IdentityHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private Snapshot takeSnapshot() {
        Snapshot saved = new Snapshot();
        for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
            saved.tables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (Object row : entry.getValue()) {
                Field[] fields = ModelInfo.of(row.getClass()).fields;
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    Object value = read(fields[i], row);
                    values[i] = value instanceof RealmList ? new SavedList((RealmList<Object>) value) : value;
                }
                saved.values.put(row, values);
            }
        }
        return saved;
    }

    private void restore(Snapshot saved) {
        List<Object> before = new ArrayList<>(members.keySet());
        tables.clear();
        members.clear();
        for (Map.Entry<Class<?>, List<Object>> entry : saved.tables.entrySet()) {
            tables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (Object row : entry.getValue()) attach(row);
        }
        for (Object object : before) {
            if (!members.containsKey(object)) markDeleted(object);
        }
        for (Map.Entry<Object, Object[]> entry : saved.values.entrySet()) {
            Field[] fields = ModelInfo.of(entry.getKey().getClass()).fields;
            Object[] values = entry.getValue();
            for (int i = 0; i < fields.length; i++) {
                Object value = values[i];
                if (value instanceof SavedList) {
                    SavedList list = (SavedList) value;
                    list.list.restore(list.contents);
                    write(fields[i], entry.getKey(), list.list);
                } else {
                    write(fields[i], entry.getKey(), value);
                }
            }
        }
    }

    // ---------------------------------------------------------------- queries

    <E> List<E> evaluate(RealmQuery<E> query) {
        List<E> rows = all(query.clazz);
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            boolean match = true;
            for (Object[] equality : query.equalities) {
                if (!valuesEqual(read((Field) equality[0], row), equality[1])) {
                    match = false;
                    break;
                }
            }
            if (match) matches.add(row);
        }
        if (!query.sortFields.isEmpty()) {
            final List<Field> keys = query.sortFields;
            Collections.sort(matches, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (Field key : keys) {
                        int order = compareValues(read(key, a), read(key, b));
                        if (order != 0) return order;
                    }
                    return 0;
                }
            });
        }
        return matches;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a instanceof Number && b instanceof Number) return compareNumbers((Number) a, (Number) b) == 0;
        // A query value of another kind than the field, such as a String against an int field,
        // simply never matches here, whereas Realm rejects such a query with
        // IllegalArgumentException. Numbers of different boxed types match by value: Integer 5
        // equals Long 5L.
        return a.equals(b);
    }

    private static boolean isFloating(Number n) {
        return n instanceof Double || n instanceof Float || n instanceof java.math.BigDecimal;
    }

    private static int compareNumbers(Number a, Number b) {
        if (isFloating(a) || isFloating(b)) return Double.compare(a.doubleValue(), b.doubleValue());
        return Long.compare(a.longValue(), b.longValue());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) return compareNumbers((Number) a, (Number) b);
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return 0;
    }

    // ---------------------------------------------------------------- change listeners

    private static final class Registration {
        final Object target;
        final RealmChangeListener<Object> listener;
        final BaseRealm owner;
        final Looper looper;
        volatile Object fingerprint;
        volatile boolean active = true;

        Registration(Object target, RealmChangeListener<Object> listener, BaseRealm owner, Looper looper) {
            this.target = target;
            this.listener = listener;
            this.owner = owner;
            this.looper = looper;
        }
    }

    /** Registers a listener on results or on a stored object; owner is the instance whose close drops it. */
    @SuppressWarnings("unchecked")
    void addListener(Object target, RealmChangeListener<?> listener, BaseRealm owner) {
        Looper looper = owner != null ? owner.looper : BaseRealm.currentLooper();
        Registration registration = new Registration(target, (RealmChangeListener<Object>) listener, owner, looper);
        registration.fingerprint = fingerprintOf(target);
        registrations.add(registration);
    }

    /** Removes the listener (all of the target's listeners when listener is null). */
    static void removeListener(Object target, Object listener) {
        RealmStore store;
        if (target instanceof RealmResults) {
            store = ((RealmResults<?>) target).realm.store;
        } else if (target instanceof RealmObject) {
            store = ((RealmObject) target).realmStore;
        } else {
            store = ownerOf(target);
        }
        if (store == null) return;
        for (Registration registration : store.registrations) {
            if (registration.target == target && (listener == null || registration.listener == listener)) {
                registration.active = false;
                store.registrations.remove(registration);
            }
        }
    }

    void removeListenersOf(BaseRealm owner) {
        for (Registration registration : registrations) {
            if (registration.owner == owner) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private void notifyListeners() {
        for (final Registration registration : registrations) {
            if (!registration.active) continue;
            if (registration.owner != null && registration.owner.isClosed()) {
                registration.active = false;
                registrations.remove(registration);
                continue;
            }
            Object fingerprint = fingerprintOf(registration.target);
            if (fingerprint.equals(registration.fingerprint)) continue;
            registration.fingerprint = fingerprint;
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    if (registration.active
                            && (registration.owner == null || !registration.owner.isClosed())) {
                        registration.listener.onChange(registration.target);
                    }
                }
            };
            if (registration.looper != null) {
                new Handler(registration.looper).post(call);
            } else {
                // Realm refuses to add a change listener on a thread without a looper and throws
                // IllegalStateException. Here such a listener is instead called at once on the
                // committing thread, inside finishCommit, after the write lock has been released.
                call.run();
            }
        }
    }

    /** A value that is equal for two states of the target exactly when nothing observable changed. */
    private Object fingerprintOf(Object target) {
        List<Object> out = new ArrayList<>();
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        if (target instanceof RealmResults) {
            for (Object row : ((RealmResults<?>) target).current()) addFingerprint(row, out, seen);
            return out;
        }
        if (isDeleted(target) || ownerOf(target) == null) return DELETED;
        addFingerprint(target, out, seen);
        return out;
    }

    private static final class Identity {
        final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }

    private static void addFingerprint(Object value, List<Object> out, IdentityHashMap<Object, Boolean> seen) {
        if (value instanceof RealmModel) {
            out.add(new Identity(value));
            if (seen.put(value, Boolean.TRUE) != null) return;
            out.add(isDeleted(value));
            for (Field field : ModelInfo.of(value.getClass()).fields) {
                addFingerprint(read(field, value), out, seen);
            }
            out.add(END);
        } else if (value instanceof RealmList) {
            out.add(RealmList.class);
            for (Object element : (RealmList<?>) value) addFingerprint(element, out, seen);
            out.add(END);
        } else if (value instanceof Date) {
            out.add(((Date) value).getTime());
        } else if (value instanceof byte[]) {
            out.add(Arrays.toString((byte[]) value));
        } else {
            out.add(value);
        }
    }
}
