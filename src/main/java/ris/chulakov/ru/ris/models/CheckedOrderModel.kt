/*
 * Immutable value holding only an id; equality compares that id.
 */
package ris.chulakov.ru.ris.models

data class CheckedOrderModel(val id: String)
