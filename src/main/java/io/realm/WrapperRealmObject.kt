/*
 * Saves a wrapper with its model attached only if no row with the same id and type exists yet;
 * otherwise it logs the drop and returns null. One cache variant opens, writes and closes its own
 * realm, and the other writes into a realm the caller passes in.
 */
package io.realm

import kotlin.io.use
import ris.chulakov.ru.ris.utils.loggable.info
import ris.chulakov.ru.ris.utils.loggable.warn

interface WrapperRealmObject<Model : IdRealmObject, Type : WrapperType>
    : IndexedRealmObject {

    fun <Wrapper : WrapperRealmObject<Model, Type>> cache(
        model: Model,
        companion: WrapperRealmCompanionObject<Wrapper, Model, Type>
    ): Wrapper? {
        return getRealm().use {
            if (companion.findByIdAndType(it, id, type) == null) {
                warn { "Caching $id : $index" }
                try {
                    it.beginTransaction()
                    // The model is set on the managed copy, so the assignment is written inside
                    // the same transaction.
                    val cached = it.copyToRealm(this).apply {
                        this.model = model
                    } as Wrapper
                    it.commitTransaction()
                    // The realm closes on return, so the caller gets a copy that outlives it.
                    it.copyFromRealm(cached)
                } catch (e: Throwable) {
                    // The rollback runs only if the failure came after beginTransaction, and the
                    // error is then rethrown to the caller.
                    if (it.isInTransaction) {
                        it.cancelTransaction()
                    }
                    throw e
                }
            } else {
                warn { "Cache dropped: $id : $index" }
                null
            }
        }
    }

    fun <Wrapper : WrapperRealmObject<Model, Type>> cache(
        realm: Realm,
        model: Model,
        companion: WrapperRealmCompanionObject<Wrapper, Model, Type>
    ): Wrapper? {
        return if (companion.findByIdAndType(realm, id, type) == null) {
            info { "Caching $id : $index" }
            // No transaction is begun here, so the caller must already hold one on realm, and the
            // returned object stays managed by that realm.
            realm.copyToRealm(this).apply {
                this.model = model
            } as Wrapper
        } else {
            warn { "Cache dropped: $id : $index" }
            null
        }
    }

    var type: String
    var model: Model
}
