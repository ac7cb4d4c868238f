/*
 * Sealed base for list rows; each subclass supplies the id.
 */
package ris.chulakov.ru.ris.models.view

sealed class ListRepresentation (
     val id: String
)
