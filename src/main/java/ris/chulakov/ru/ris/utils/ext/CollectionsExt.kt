/*
 * Null-tolerant emptiness checks, vararg map insertion, conversion of a LongSparseArray into a
 * HashMap, and key-presence checks for the sparse array types.
 */
package ris.chulakov.ru.ris.utils.ext

import android.util.LongSparseArray
import android.util.SparseArray

import androidx.collection.SparseArrayCompat

fun <T> Collection<T>?.isNullOrEmpty(): Boolean = this == null || isEmpty()
fun <T> Collection<T>?.isNotNullOrEmpty() = !isNullOrEmpty()

fun <K, V> MutableMap<K,V>.put(vararg pairs: Pair<K,V>) {
    pairs.forEach { this.put(it.first, it.second) }
}

fun <T> LongSparseArray<T>.toHashMap(): HashMap<Long, T> {
    val size = this.size()
    // The map is presized to the entry count so filling it needs no rehash.
    val result = HashMap<Long, T>(size)
    for (i in 0 until size) {
        val key = this.keyAt(i)
        val value = this.valueAt(i)
        result[key] = value
    }
    return result
}

/**
 * indexOfKey returns a negative value for an absent key, so any index of 0 or more means the key
 * is present.
 */
fun SparseArray<*>.containsKey(key: Int) = indexOfKey(key) > -1
fun SparseArrayCompat<*>.containsKey(key: Int) = indexOfKey(key) > -1
fun LongSparseArray<*>.containsKey(key: Long) = indexOfKey(key) > -1
