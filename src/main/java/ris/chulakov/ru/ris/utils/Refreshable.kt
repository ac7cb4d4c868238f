/*
 * Exposes one read-write flag that callers set to start or stop refreshing.
 */
package ris.chulakov.ru.ris.utils

interface Refreshable {
    var isRefreshing: Boolean
}
