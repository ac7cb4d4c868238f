/*
 * Holds one read-only history entry, with the price kept as text.
 */
package ris.chulakov.ru.ris.models

data class HistoryDish(
        val name: String,
        val price: String,
        val quantity: Int,
        val imageUrl: String
) {

}
