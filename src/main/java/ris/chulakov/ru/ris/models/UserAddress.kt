/*
 * Immutable address record in which only name may be null.
 */
package ris.chulakov.ru.ris.models

data class UserAddress(
    val id: String,
    val city: String,
    val street: String,
    val house: String,
    val entrance: String,
    val floor: String,
    val flat: String,
    val name: String?
)
