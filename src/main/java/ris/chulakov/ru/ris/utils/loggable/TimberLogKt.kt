/*
 * Adapts tagged log calls to Timber. Each level function hands log two lambdas, one for a plain
 * message and one for a message with a throwable, and log picks which one to call.
 */
package ris.chulakov.ru.ris.utils.loggable

import timber.log.Timber

fun logv(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.tag(tag).v(m) }, {m, t -> Timber.tag(tag).v(t, m)})

fun logd(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.tag(tag).d(m) }, {m, t -> Timber.tag(tag).d(t, m)})

fun logi(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.tag(tag).i(m) }, {m, t -> Timber.tag(tag).i(t, m)})

fun logw(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.tag(tag).w(m) }, {m, t -> Timber.tag(tag).w(t, m)})

fun loge(tag: String, thr: Throwable? = null, message: () -> String = {""}) = log(message, thr, { m -> Timber.tag(tag).e(m) }, {m, t -> Timber.tag(tag).e(t, m)})

fun logwtf(tag: String, thr: Throwable? = null, message: () -> String = {""}) = log(message, thr, { m -> Timber.tag(tag).wtf(m) }, {m, t -> Timber.tag(tag).wtf(t, m)})


/**
 * Calls fThrowable when thr is non-null and f otherwise. message() is evaluated exactly once
 * either way.
 */
private inline fun log(message: () -> String, thr: Throwable?, f: (message: String) -> Unit, fThrowable: (message: String, throwable: Throwable) -> Unit) = if (thr != null) {
    fThrowable(message(), thr)
} else {
    f(message())
}
