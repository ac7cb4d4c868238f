/*
 * Stand-in for Anko Commons (org.jetbrains.anko:anko-commons), which is not served here:
 * bundleOf(pairs). Only what the app calls.
 */
package org.jetbrains.anko

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * A Bundle holding each pair under its key with the Bundle.put* method of the value's type, so it
 * reads back with the matching getter (getInt, getString...). A null value is kept as a null entry.
 * Other types are refused with IllegalArgumentException.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val b = Bundle()
    for ((k, v) in params) {
        when (v) {
            null -> b.putSerializable(k, null)
            is Boolean -> b.putBoolean(k, v)
            is Byte -> b.putByte(k, v)
            is Char -> b.putChar(k, v)
            is Short -> b.putShort(k, v)
            is Int -> b.putInt(k, v)
            is Long -> b.putLong(k, v)
            is Float -> b.putFloat(k, v)
            is Double -> b.putDouble(k, v)
            is String -> b.putString(k, v)
            is CharSequence -> b.putCharSequence(k, v)
            is Bundle -> b.putBundle(k, v)
            is BooleanArray -> b.putBooleanArray(k, v)
            is ByteArray -> b.putByteArray(k, v)
            is CharArray -> b.putCharArray(k, v)
            is ShortArray -> b.putShortArray(k, v)
            is IntArray -> b.putIntArray(k, v)
            is LongArray -> b.putLongArray(k, v)
            is FloatArray -> b.putFloatArray(k, v)
            is DoubleArray -> b.putDoubleArray(k, v)
            is Array<*> -> when {
                v.isArrayOf<String>() -> @Suppress("UNCHECKED_CAST") b.putStringArray(k, v as Array<String?>)
                v.isArrayOf<CharSequence>() -> @Suppress("UNCHECKED_CAST") b.putCharSequenceArray(k, v as Array<CharSequence?>)
                v.isArrayOf<Parcelable>() -> @Suppress("UNCHECKED_CAST") b.putParcelableArray(k, v as Array<Parcelable?>)
                else -> b.putSerializable(k, v as Serializable)
            }
            is Parcelable -> b.putParcelable(k, v)
            is Serializable -> b.putSerializable(k, v)
            else -> throw IllegalArgumentException("Unsupported bundle component (${v.javaClass.name})")
        }
    }
    return b
}
