/*
 * Wraps a single required order id string in its own type.
 */
package ris.chulakov.ru.ris.models.rest

data class OrderIdModel(
    val orderId: String
)
