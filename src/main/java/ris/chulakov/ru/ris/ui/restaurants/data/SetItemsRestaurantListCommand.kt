/*
 * Command replacing the whole restaurant list with the given items.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import ris.chulakov.ru.ris.models.view.RestaurantData

data class SetItemsRestaurantListCommand(val items: List<RestaurantData>) : RestaurantListCommand()
