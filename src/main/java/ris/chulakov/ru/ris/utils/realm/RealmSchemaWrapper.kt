package ris.chulakov.ru.ris.utils.realm

import io.realm.RealmModel
import io.realm.RealmObjectSchema
import io.realm.RealmSchema
import ris.chulakov.ru.ris.utils.Destroyable
import ris.chulakov.ru.ris.utils.loggable.Loggable

class RealmSchemaWrapper<Type : RealmModel>(schema: RealmSchema, clazz: Class<Type>) : Loggable, Destroyable {
    override val logEnabled = true

    private var _schema: RealmSchema? = schema
    internal val schema: RealmSchema get() = _schema ?: throw IllegalStateException("Realm Schema Wrapper already destroyed")

    private var _objectSchema: RealmObjectSchema?
    internal val objectSchema: RealmObjectSchema get() = _objectSchema ?: throw IllegalStateException("Realm Schema Wrapper already destroyed")

    init {
        // The schema is looked up by simple class name and created if absent, so two classes with
        // the same simple name share one schema.
        _objectSchema = schema[clazz.simpleName] ?: schema.create(clazz.simpleName)
    }

    /**
     * After this, schema and objectSchema throw IllegalStateException; calling destroy again is
     * harmless.
     */
    override fun destroy() {
        _schema = null
        _objectSchema = null
    }
}
