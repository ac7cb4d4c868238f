/*
 * Forwards change notifications to onModelChanged only while the Realm object or results is still
 * valid; invalidated ones are dropped silently.
 */
package io.realm

abstract class SafeRealmChangeListener<Model> : RealmChangeListener<Model> {
    override fun onChange(model: Model) {
        // A null model fails this test and also the one below, so it throws.
        if (model != null && ((model is RealmModel && RealmObject.isValid(model)) || (model is RealmResults<*> && model.isValid))) {
            onModelChanged(model)
        } else if (model !is RealmModel && model !is RealmResults<*>) {
            throw IllegalArgumentException("Model must be RealmModel or RealmResults")
        }
    }

    abstract fun onModelChanged(model: Model)
}
