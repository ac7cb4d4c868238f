/*
 * Stand-in for Realm, whose native library can't load on the JVM: the classes of one in-memory
 * store, by simple class name. A model class is described from its fields (see RealmObjectSchema)
 * the first time it is asked for; a name the store has not met yet is looked up among the classes
 * of the app's package (from Realm.init) and of the packages of the models already stored, as
 * Realm's generated module lists every model class of the app. create() adds a class by name only.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final RealmStore store;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The schema of the class with this simple name, or null when there is no such model class. */
    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            Class<?> modelClass = store.findModelClass(className);
            if (modelClass != null) schema = forClass(modelClass);
        }
        return schema;
    }

    public boolean contains(String className) {
        return get(className) != null;
    }

    /** Adds a class with no fields. */
    public synchronized RealmObjectSchema create(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /** The schema of a model class, described from its fields the first time. */
    synchronized RealmObjectSchema forClass(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        RealmObjectSchema schema = classes.get(name);
        if (schema == null) {
            schema = RealmObjectSchema.describe(modelClass);
            classes.put(name, schema);
        }
        return schema;
    }
}
