/*
 * Command carrying restaurants farther than 1000 metres from the last location.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import ris.chulakov.ru.ris.models.view.RestaurantData

data class SetOtherRestaurantListCommand(val items: List<RestaurantData>) : RestaurantListCommand()
