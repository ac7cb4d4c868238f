/*
 * Immutable value wrapping a single table ware count.
 */
package ris.chulakov.ru.ris.models

data class TableWare(
        val count: Int
)
