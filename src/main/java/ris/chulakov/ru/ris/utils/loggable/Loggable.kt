/*
 * Gives each implementer a log tag from its class's simple name, cut to at most 23 characters,
 * with logging off by default.
 */
package ris.chulakov.ru.ris.utils.loggable

interface Loggable {

    val loggerTag : String
        get() {
            val tag = javaClass.simpleName
            // tags longer than 23 characters are truncated
            return if (tag.length > 23) tag.substring(0, 23) else tag
        }
    val logEnabled : Boolean
        get() = false
}
