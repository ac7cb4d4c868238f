/*
 * Contract with a single destroy method that implementers define.
 */
package ris.chulakov.ru.ris.utils

interface Destroyable {
    fun destroy()
}
