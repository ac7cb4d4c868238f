/*
 * Holds a time as separate hour and minute integers, with no range checks.
 */
package ris.chulakov.ru.ris.models

data class TimeRepresentation(
    val hour: Int,
    val min: Int
)
