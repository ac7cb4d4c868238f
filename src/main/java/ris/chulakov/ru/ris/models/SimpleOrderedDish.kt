/*
 * Immutable value pairing an optional variation id with its count.
 */
package ris.chulakov.ru.ris.models

data class SimpleOrderedDish(
        val variationId: String?,
        val count: Int
)
