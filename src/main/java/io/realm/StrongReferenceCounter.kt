package io.realm

import java.util.IdentityHashMap

/**
 * Keeps strong references to objects (e.g. [RealmResults] observed by RxJava) while they are in
 * use, counting how many users each one has. An object is held from its first
 * [acquireReference] until as many [releaseReference] calls have been made. Objects are told
 * apart by identity. Not thread-safe: [RealmObservableFactory] keeps one counter per thread.
 */
class StrongReferenceCounter<K> {
    private val references = IdentityHashMap<K, Int>()

    /** Adds one user of [obj], holding it from now on. */
    fun acquireReference(obj: K) {
        references[obj] = (references[obj] ?: 0) + 1
    }

    /** Removes one user of [obj]; the last release lets it go. Releasing an unheld object does nothing. */
    fun releaseReference(obj: K) {
        val count = references[obj] ?: return
        if (count > 1) {
            references[obj] = count - 1
        } else {
            references.remove(obj)
        }
    }
}
