/*
 * Command carrying restaurants within 1000 metres of the last location.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import ris.chulakov.ru.ris.models.view.RestaurantData

data class SetNearestRestaurantListCommand(val items: List<RestaurantData>) : RestaurantListCommand()
