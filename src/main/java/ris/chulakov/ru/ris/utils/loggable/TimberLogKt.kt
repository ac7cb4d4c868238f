package ris.chulakov.ru.ris.utils.loggable

import timber.log.Timber

fun logv(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.v(tag, m) }, {m, t -> Timber.v(tag, t, m)})

fun logd(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.d(tag, m) }, {m, t -> Timber.d(tag, t, m)})

fun logi(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.i(tag, m) }, {m, t -> Timber.i(tag, t, m)})

fun logw(tag: String, thr: Throwable? = null, message: () -> String) = log(message, thr, { m -> Timber.w(tag, m) }, {m, t -> Timber.w(tag, t, m)})

fun loge(tag: String, thr: Throwable? = null, message: () -> String = {""}) = log(message, thr, { m -> Timber.e(tag, m) }, {m, t -> Timber.e(tag, t, m)})

fun logwtf(tag: String, thr: Throwable? = null, message: () -> String = {""}) = log(message, thr, { m -> Timber.wtf(tag, m) }, {m, t -> Timber.wtf(tag, t, m)})


/**
 * The message is built once, only when the call is actually made. A non-null throwable picks the
 * Timber variant that also records that throwable.
 */
private inline fun log(message: () -> String, thr: Throwable?, f: (message: String) -> Unit, fThrowable: (message: String, throwable: Throwable) -> Unit) = if (thr != null) {
    fThrowable(message(), thr)
} else {
    f(message())
}
