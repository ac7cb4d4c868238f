/*
 * Stand-in for Anko Commons (org.jetbrains.anko:anko-commons), which is not served here:
 * AnkoInternals.createIntent, the function that intentFor and the app's screens use to build an
 * explicit Intent with extras. Only what the app calls.
 */
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    /**
     * An explicit Intent for [clazz], with each pair put as an extra of its value's type
     * (see [putExtraByType]).
     */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        for ((key, value) in params) {
            putExtraByType(intent, key, value)
        }
        return intent
    }

    /**
     * Puts [value] under [key] with the Intent.putExtra overload of its type, so the receiver reads
     * it back with the matching getter (getIntExtra, getStringExtra, getSerializableExtra...).
     * A null value is kept as a null extra. Other types are refused with IllegalArgumentException.
     */
    @JvmStatic
    fun putExtraByType(intent: Intent, key: String, value: Any?) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is CharArray -> intent.putExtra(key, value)
            is ShortArray -> intent.putExtra(key, value)
            is ByteArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> @Suppress("UNCHECKED_CAST") intent.putExtra(key, value as Array<String?>)
                value.isArrayOf<CharSequence>() -> @Suppress("UNCHECKED_CAST") intent.putExtra(key, value as Array<CharSequence?>)
                value.isArrayOf<Parcelable>() -> @Suppress("UNCHECKED_CAST") intent.putExtra(key, value as Array<Parcelable?>)
                else -> intent.putExtra(key, value as Serializable)
            }
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
