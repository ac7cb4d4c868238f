/*
 * Pairs an id with a title, both required non-null strings.
 */
package ris.chulakov.ru.ris.models.rest

data class OrderReasons(
    val id: String,
    val title: String
)
