/*
 * Stand-in for Anko Commons (org.jetbrains.anko:anko-commons), which is not served here:
 * the intent helpers intentFor<T>(pairs) and Intent.newTask(). Only what the app calls.
 */
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

/** An explicit Intent for activity [T] carrying [params] as extras of their values' types. */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

/** Adds Intent.FLAG_ACTIVITY_NEW_TASK and returns the same Intent. */
fun Intent.newTask(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
