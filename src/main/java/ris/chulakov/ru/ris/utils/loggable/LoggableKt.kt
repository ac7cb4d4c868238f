/*
 * Extension functions that send a Loggable's messages to the tagged log functions. verbose, debug,
 * info and warn do nothing unless logEnabled is true, so their message lambdas are not run when
 * logging is off.
 */
package ris.chulakov.ru.ris.utils.loggable

inline fun Loggable.verbose(thr: Throwable? = null, noinline message: () -> String) {
    if (logEnabled) logv(loggerTag, thr,  message)
}

inline fun Loggable.debug(thr: Throwable? = null, noinline message: () -> String) {
    if (logEnabled) logd(loggerTag, thr,  message)
}

inline fun Loggable.info(thr: Throwable? = null, noinline message: () -> String) {
    if (logEnabled) logi(loggerTag, thr,  message)
}

inline fun Loggable.warn(thr: Throwable? = null, noinline message: () -> String) {
    if (logEnabled) logw(loggerTag, thr,  message)
}

/**
 * Unlike the four levels above, error and wtf ignore logEnabled and always reach the logger. Their
 * message defaults to an empty string.
 */
inline fun Loggable.error(thr: Throwable? = null, noinline message: () -> String = {""}) = loge(loggerTag, thr, message)

inline fun Loggable.wtf(thr: Throwable? = null, noinline message: () -> String = {""}) = logwtf(loggerTag, thr, message)
