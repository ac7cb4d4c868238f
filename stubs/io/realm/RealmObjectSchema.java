/*
 * Stand-in for Realm, whose native library can't load on the JVM: the description of one class of
 * the in-memory store: its fields (type, nullable, indexed) and its primary key. For a model class
 * it is read from the class's persisted fields and its @PrimaryKey; the primary key named here is
 * the one copyToRealmOrUpdate and createObject use. The editing methods change this description.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private static final class FieldDescription {
        final Class<?> type;
        boolean nullable;
        boolean indexed;
        /** For a link or a list of links, the class linked to. */
        final String linkedClass;

        FieldDescription(Class<?> type, boolean nullable, String linkedClass) {
            this.type = type;
            this.nullable = nullable;
            this.linkedClass = linkedClass;
        }
    }

    private final String className;
    private final Map<String, FieldDescription> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    static RealmObjectSchema describe(Class<?> modelClass) {
        RealmObjectSchema schema = new RealmObjectSchema(modelClass.getSimpleName());
        for (Field field : RealmStore.ModelInfo.of(modelClass).fields) {
            Class<?> type = field.getType();
            String linked = RealmModel.class.isAssignableFrom(type) ? type.getSimpleName() : null;
            schema.fields.put(field.getName(), new FieldDescription(type, !type.isPrimitive(), linked));
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                schema.primaryKey = field.getName();
                schema.fields.get(field.getName()).indexed = true;
            }
        }
        return schema;
    }

    public String getClassName() {
        return className;
    }

    /** The primary key field's name, or null. */
    String getPrimaryKey() {
        return primaryKey;
    }

    private FieldDescription require(String fieldName) {
        FieldDescription field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return field;
    }

    private void requireNew(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name can not be null or empty");
        }
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    /**
     * Any class is accepted here, and the call works at any time. Realm's addField throws
     * IllegalArgumentException for a type it cannot store, and Realm refuses every edit to the
     * schema of a typed Realm, as opposed to a DynamicRealm.
     */
    public synchronized RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fieldType == null) throw new IllegalArgumentException("Non-null 'fieldType' required.");
        requireNew(fieldName);
        fields.put(fieldName, new FieldDescription(fieldType, !fieldType.isPrimitive(), null));
        return this;
    }

    public synchronized RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        if (objectSchema == null) throw new IllegalArgumentException("Non-null 'objectSchema' required.");
        requireNew(fieldName);
        fields.put(fieldName, new FieldDescription(RealmModel.class, true, objectSchema.getClassName()));
        return this;
    }

    public synchronized RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        if (objectSchema == null) throw new IllegalArgumentException("Non-null 'objectSchema' required.");
        requireNew(fieldName);
        fields.put(fieldName, new FieldDescription(RealmList.class, false, objectSchema.getClassName()));
        return this;
    }

    public synchronized RealmObjectSchema removeField(String fieldName) {
        require(fieldName);
        if (fieldName.equals(primaryKey)) primaryKey = null;
        fields.remove(fieldName);
        return this;
    }

    /**
     * Only this description changes. Stored objects keep their Java fields, and queries still go
     * by the Java field names, whereas Realm renames the stored column and keeps its values under
     * the new name.
     */
    public synchronized RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        require(currentFieldName);
        requireNew(newFieldName);
        Map<String, FieldDescription> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, FieldDescription> entry : fields.entrySet()) {
            renamed.put(entry.getKey().equals(currentFieldName) ? newFieldName : entry.getKey(), entry.getValue());
        }
        fields.clear();
        fields.putAll(renamed);
        if (currentFieldName.equals(primaryKey)) primaryKey = newFieldName;
        return this;
    }

    public synchronized boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public synchronized RealmObjectSchema addIndex(String fieldName) {
        FieldDescription field = require(fieldName);
        if (field.indexed) throw new IllegalStateException(fieldName + " already has an index.");
        field.indexed = true;
        return this;
    }

    public synchronized boolean hasIndex(String fieldName) {
        return require(fieldName).indexed;
    }

    public synchronized RealmObjectSchema removeIndex(String fieldName) {
        FieldDescription field = require(fieldName);
        if (!field.indexed) throw new IllegalStateException("Field is not indexed: " + fieldName);
        field.indexed = false;
        return this;
    }

    public synchronized RealmObjectSchema addPrimaryKey(String fieldName) {
        FieldDescription field = require(fieldName);
        if (primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined");
        }
        primaryKey = fieldName;
        field.indexed = true;
        return this;
    }

    public synchronized RealmObjectSchema removePrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(className + " doesn't have a primary key.");
        }
        FieldDescription field = fields.get(primaryKey);
        if (field != null) field.indexed = false;
        primaryKey = null;
        return this;
    }

    public synchronized boolean hasPrimaryKey() {
        return primaryKey != null;
    }

    public synchronized RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        require(fieldName).nullable = nullable;
        return this;
    }
}
