/*
 * Callback contract through which a holder reports the id of the restaurant the user clicked.
 */
package ris.chulakov.ru.ris.ui.restaurants

interface OnRestaurantHolderListener {
    fun onRestaurantClick(restaurantId: String)
}
