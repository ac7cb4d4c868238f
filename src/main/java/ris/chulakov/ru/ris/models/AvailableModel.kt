/*
 * Plain availability flag plus description, with defaults for both.
 */
package ris.chulakov.ru.ris.models

data class AvailableModel(
    var available: Boolean = false,
    var description: String = ""
)
