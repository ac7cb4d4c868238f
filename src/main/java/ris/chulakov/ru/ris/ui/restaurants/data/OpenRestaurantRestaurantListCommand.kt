/*
 * Command telling the observer to open one restaurant's details.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import ris.chulakov.ru.ris.models.view.RestaurantData

data class OpenRestaurantRestaurantListCommand(val restaurant: RestaurantData) : RestaurantListCommand()
