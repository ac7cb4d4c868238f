/*
 * Command telling the observer to move to a given coordinate.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

import com.google.android.gms.maps.model.LatLng

data class MoveToLocationRestaurantListCommand(val location: LatLng) : RestaurantListCommand()
