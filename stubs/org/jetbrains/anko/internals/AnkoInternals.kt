/*
 * Stand-in for Anko Commons (org.jetbrains.anko:anko-commons), which is not served here:
 * AnkoInternals.createIntent, the function that intentFor and the app's screens use to build an
 * explicit Intent with extras. Only what the app calls.
 */
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.bundleOf

object AnkoInternals {

    /**
     * An explicit Intent for [clazz], with each pair put as an extra of its value's type (as
     * [bundleOf] puts it), so the receiver reads it back with the matching getter.
     */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
            Intent(ctx, clazz).putExtras(bundleOf(*params))
}
