package io.realm

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposables

/**
 * Builds RxJava Flowables that emit RealmResults on each change while holding a strong reference
 * to them.
 */
internal object RealmObservableFactory {
    /**
     * Stores the reference count for all [RealmResults] queries currently running.
     */
    internal var resultsRefs: ThreadLocal<StrongReferenceCounter<RealmResults<*>>> = object : ThreadLocal<StrongReferenceCounter<RealmResults<*>>>() {
        // Each thread gets its own counter, so a reference acquired and released on one thread is
        // tracked in one counter.
        override fun initialValue(): StrongReferenceCounter<RealmResults<*>> {
            return StrongReferenceCounter<RealmResults<*>>()
        }
    }

    /**
     * Creates an [Flowable]<[RealmResults]>> for use in RxJava.
     */
    internal fun <Model : RealmModel> getObservableFrom(
        realm: Realm,
        results: RealmResults<Model>
    ): Flowable<RealmResults<Model>> = Flowable.create<RealmResults<Model>>({ emitter ->
        // A separate instance is opened for the subscription and closed when it is disposed.
        val observableRealm : Realm = Realm.getInstance(realm.configuration)

        // We need to keep strong references to the original results;
        // otherwise they will be garbage collected after the
        // subscription returns.
        val counter: StrongReferenceCounter<RealmResults<Model>>? =
            resultsRefs.get() as StrongReferenceCounter<RealmResults<Model>>?
        counter?.acquireReference(results)
        val listener: RealmChangeListener<RealmResults<Model>> = object : RealmChangeListener<RealmResults<Model>> {
            override fun onChange(results: RealmResults<Model>) {
                // Changes arriving after cancellation are dropped; earlier ones are buffered until
                // requested.
                if (!emitter.isCancelled)
                    emitter.onNext(results)
            }
        }
        results.addChangeListener(listener)
        // Disposal undoes the setup: the listener is removed, the extra instance is closed and the
        // results reference is released.
        emitter.setDisposable(Disposables.fromAction {
            results.removeChangeListener(listener)
            observableRealm.close()

            val counter1 = resultsRefs.get() as StrongReferenceCounter<RealmResults<Model>>?
            counter1?.releaseReference(results)
        })
        // Emit current results
        emitter.onNext(results)
    }, BackpressureStrategy.BUFFER)


    /**
     * Same as the Realm variant, but for DynamicRealm results, which are exposed as Model results.
     */
    internal fun <DObject : DynamicRealmObject, Model : RealmModel> getObservableFrom(
        realm: DynamicRealm,
        results: RealmResults<DObject>
    ): Flowable<RealmResults<Model>> = Flowable.create<RealmResults<Model>>({ emitter ->
        // A separate instance is opened for the subscription and closed when it is disposed.
        val observableRealm : DynamicRealm = DynamicRealm.getInstance(realm.configuration)
        // We need to keep strong references to the original results;
        // otherwise they will be garbage collected after the
        // subscription returns.
        val counter: StrongReferenceCounter<RealmResults<*>>? =
            resultsRefs.get()
        counter?.acquireReference(results)
        val listener : RealmChangeListener<RealmResults<DObject>> = object: RealmChangeListener<RealmResults<DObject>> {
            override fun onChange(changed: RealmResults<DObject>) {
                if (!emitter.isCancelled)
                    // The cast is unchecked, so Model is never verified at runtime.
                    emitter.onNext(changed as RealmResults<Model>)
            }
        }
        results.addChangeListener(listener)
        emitter.setDisposable(Disposables.fromAction {
            results.removeChangeListener(listener)
            observableRealm.close()

            val counter1 = resultsRefs.get()
            counter1?.releaseReference(results)
        })
        // Emit current results
        emitter.onNext(results as RealmResults<Model>)
    }, BackpressureStrategy.BUFFER)
}
