/*
 * Pairs a numeric error id with a message that may be null.
 */
package ris.chulakov.ru.ris.models.rest

data class ParseError(
    val id: Int,
    val message: String?
)
