/*
 * Stand-in for Anko Commons (org.jetbrains.anko:anko-commons), which is not served here:
 * SparseArraySequence, a Sequence over a SparseArray's values. Only what the app calls.
 */
package org.jetbrains.anko.collections

import android.util.SparseArray

/**
 * The values of [a] in key order, read live from the array. Changing the array's size while an
 * iteration is under way makes that iteration throw ConcurrentModificationException.
 */
class SparseArraySequence<T>(private val a: SparseArray<T>) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var index = 0
        private val size = a.size()

        override fun hasNext(): Boolean {
            if (size != a.size()) throw ConcurrentModificationException()
            return index < size
        }

        override fun next(): T {
            if (size != a.size()) throw ConcurrentModificationException()
            if (index >= size) throw NoSuchElementException()
            return a.valueAt(index++)
        }
    }
}
