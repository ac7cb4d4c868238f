/*
 * Builds and alters the Realm object schema of one model class through a chainable wrapper. The
 * wrapper finds the class schema by the class's simple name, or creates it if it is absent. The
 * extension functions take Kotlin property references, so field names come from the property
 * names. Most of them return the wrapper so calls can be chained; renameField, removeField,
 * removePrimaryKey and removeIndex log failures through error instead of throwing. After destroy,
 * any call that reads schema or objectSchema throws IllegalStateException.
 */
package ris.chulakov.ru.ris.utils.realm

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.RealmObjectSchema
import io.realm.RealmSchema
import kotlin.reflect.KMutableProperty1
import ris.chulakov.ru.ris.utils.Destroyable
import ris.chulakov.ru.ris.utils.loggable.Loggable
import ris.chulakov.ru.ris.utils.loggable.error

/**
 * Implements Loggable so the catch blocks in the extension functions can report through error, and
 * Destroyable so the Realm schema references can be dropped.
 */
class RealmSchemaWrapper<Type : RealmModel>(schema: RealmSchema, clazz: Class<Type>) : Loggable, Destroyable {
    override val logEnabled = true

    /**
     * The nullable backing field lets destroy release the schema. The non-null getter below throws
     * once it is cleared.
     */
    private var _schema: RealmSchema? = schema
    internal val schema: RealmSchema get() = _schema ?: throw IllegalStateException("Realm Schema Wrapper already destroyed")

    private var _objectSchema: RealmObjectSchema?
    internal val objectSchema: RealmObjectSchema get() = _objectSchema ?: throw IllegalStateException("Realm Schema Wrapper already destroyed")

    init {
        // Looks up the object schema by the model's simple name and creates it when missing, so
        // wrapping a new class adds it to the schema. For example, for a class Foo not yet
        // present, schema.create("Foo") runs.
        _objectSchema = schema[clazz.simpleName] ?: schema.create(clazz.simpleName)
    }

    /**
     * Clears both references. The wrapper cannot be reused afterwards, because both getters then
     * throw IllegalStateException.
     */
    override fun destroy() {
        _schema = null
        _objectSchema = null
    }
}

/**
 * Applies optional attributes to a field that is already added, in this order: primary key, then
 * nullability, then index. setNullable is called only to turn nullability on, so false leaves the
 * field as it was added.
 */
fun <Type : RealmModel> RealmSchemaWrapper<Type>.handleAttrs(
    field: String,
    isNullable: Boolean = false,
    isPrimaryKey: Boolean = false,
    isIndexed: Boolean = false
) {
    if (isPrimaryKey) objectSchema.addPrimaryKey(field)
    if (isNullable) objectSchema.setNullable(field, isNullable)
    if (isIndexed) objectSchema.addIndex(field)
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addStringField(
    field: KMutableProperty1<in Type, out String?>,
    isPrimaryKey: Boolean = false,
    isIndexed: Boolean = false
): RealmSchemaWrapper<Type> {
    // Strings get only primary-key and index options. No nullability parameter is offered, so the
    // field keeps the nullability that addField gave it.
    objectSchema.addField(field.name, String::class.java)
    if (isPrimaryKey) objectSchema.addPrimaryKey(field.name)
    if (isIndexed) objectSchema.addIndex(field.name)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addBooleanField(
    field: KMutableProperty1<in Type, out Boolean?>,
    isNullable: Boolean = false
): RealmSchemaWrapper<Type> {
    // javaPrimitiveType gives the primitive boolean class. The field is made nullable only when
    // isNullable is true, and there are no primary-key or index options.
    objectSchema.addField(field.name, Boolean::class.javaPrimitiveType)
    if (isNullable) objectSchema.setNullable(field.name, isNullable)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addIntField(
    field: KMutableProperty1<in Type, out Int?>,
    isPrimaryKey: Boolean = false,
    isNullable: Boolean = false,
    isIndexed: Boolean = false
): RealmSchemaWrapper<Type> {
    // Int, Long, Float and Double fields share this pattern: add the field with the primitive
    // type, then delegate the options to handleAttrs.
    objectSchema.addField(field.name, Int::class.javaPrimitiveType)
    handleAttrs(field.name, isNullable, isPrimaryKey, isIndexed)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addLongField(
    field: KMutableProperty1<in Type, out Long?>,
    isPrimaryKey: Boolean = false,
    isNullable: Boolean = false,
    isIndexed: Boolean = false
): RealmSchemaWrapper<Type> {
    objectSchema.addField(field.name, Long::class.javaPrimitiveType)
    handleAttrs(field.name, isNullable, isPrimaryKey, isIndexed)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addFloatField(
    field: KMutableProperty1<in Type, out Float?>,
    isPrimaryKey: Boolean = false,
    isNullable: Boolean = false,
    isIndexed: Boolean = false
): RealmSchemaWrapper<Type> {
    objectSchema.addField(field.name, Float::class.javaPrimitiveType)
    handleAttrs(field.name, isNullable, isPrimaryKey, isIndexed)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addDoubleField(
    field: KMutableProperty1<in Type, out Double?>,
    isPrimaryKey: Boolean = false,
    isNullable: Boolean = false,
    isIndexed: Boolean = false
): RealmSchemaWrapper<Type> {
    objectSchema.addField(field.name, Double::class.javaPrimitiveType)
    handleAttrs(field.name, isNullable, isPrimaryKey, isIndexed)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addRealmObjectField(
    field: KMutableProperty1<in Type, out RealmModel?>,
    realmObject: Class<out RealmModel>
): RealmSchemaWrapper<Type> {
    // The referenced class must already exist in the schema
    if (!schema.contains(realmObject.simpleName)) {
        throw IllegalStateException("You must create ${realmObject.simpleName} first!")
    }
    // The link target's schema is fetched by the same simple name that was checked above.
    objectSchema.addRealmObjectField(
        field.name,
        schema[realmObject.simpleName]
    )
    return this
}

/**
 * Has the same precondition as addRealmObjectField, but adds a list of the referenced class
 * instead of a single link.
 */
fun <Type : RealmModel> RealmSchemaWrapper<Type>.addRealmListField(
    field: KMutableProperty1<in Type, out RealmList<out RealmModel>?>,
    realmObject: Class<out RealmModel>
): RealmSchemaWrapper<Type> {
    // The referenced class must already exist in the schema
    if (!schema.contains(realmObject.simpleName)) {
        throw IllegalStateException("You must create ${realmObject.simpleName} first!")
    }
    objectSchema.addRealmListField(
        field.name,
        schema[realmObject.simpleName]
    )
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.renameField(
    oldField: String,
    newField: KMutableProperty1<in Type, *>
): RealmSchemaWrapper<Type> {
    try {
        // Refuses to rename onto a name that already exists. The exception is caught below and
        // only logged, so the call returns the wrapper with the schema unchanged.
        if (objectSchema.hasField(newField.name))
            throw IllegalStateException("Schema already contains ${newField.name}")
        objectSchema.renameField(oldField, newField.name)
    } catch (e: Throwable) {
        error(e) { "Can't remove field: $oldField"}
    }
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.removeField(
    field: String
): RealmSchemaWrapper<Type> {
    // As in renameField, a failure is logged through error and the chain continues.
    try {
        objectSchema.removeField(field)
    } catch (e: Throwable) {
        error(e) { "Can't remove field: $field"}
    }
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.removePrimaryKey(): RealmSchemaWrapper<Type> {
    try {
        objectSchema.removePrimaryKey()
    } catch (e: Throwable) {
        // Any exception is reported with a message saying the class has no primary key, and the
        // wrapper is still returned.
        error(e) { "Class ${objectSchema.className} doesn't have primary key" }
    }
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.removeIndex(
    field: KMutableProperty1<in Type, *>
): RealmSchemaWrapper<Type> {
    try {
        objectSchema.removeIndex(field.name)
    } catch (e: Throwable) {
        error(e) { "Can't remove field's index: ${field.name}" }
    }
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.setPrimaryKey(
    field: KMutableProperty1<in Type, *>
): RealmSchemaWrapper<Type> {
    // setPrimaryKey, addIndex and setNullable do not catch exceptions, unlike the remove functions
    // above, so Realm errors reach the caller.
    objectSchema.addPrimaryKey(field.name)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.addIndex(
    field: KMutableProperty1<in Type, *>
): RealmSchemaWrapper<Type> {
    objectSchema.addIndex(field.name)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.setNullable(
    field: KMutableProperty1<in Type, *>,
    isNullable: Boolean
): RealmSchemaWrapper<Type> {
    objectSchema.setNullable(field.name, isNullable)
    return this
}

fun <Type : RealmModel> RealmSchemaWrapper<Type>.hasField(
    field: KMutableProperty1<in Type, *>
): Boolean = objectSchema.hasField(field.name)

fun <Type : RealmModel> RealmSchemaWrapper<Type>.hasPrimaryKey(): Boolean
        = objectSchema.hasPrimaryKey()

fun <Type : RealmModel> RealmSchemaWrapper<Type>.hasIndex(
    field: KMutableProperty1<in Type, *>
): Boolean = objectSchema.hasIndex(field.name)
