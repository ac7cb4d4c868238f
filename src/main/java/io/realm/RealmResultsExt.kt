package io.realm

import io.reactivex.Flowable

/**
 * Creates an [Flowable]<[RealmResults]>> for use in RxJava.
 */
fun <Model : RealmModel> RealmResults<Model>.asObservable2(): Flowable<RealmResults<Model>> = when (realm) {
    is Realm -> RealmObservableFactory.getObservableFrom(realm as Realm, this)
    is DynamicRealm -> RealmObservableFactory.getObservableFrom(
        realm as DynamicRealm,
        this as RealmResults<DynamicRealmObject>)
    else -> throw UnsupportedOperationException("${realm.javaClass} does not support RxJava.")
}
