/*
 * One order line: an item price and a count, both non-null integers.
 */
package ris.chulakov.ru.ris.models.rest

data class OrderItem(
	val item_price: Int,
	val count: Int
)
