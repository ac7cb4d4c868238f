/*
 * Payload-free restaurant list command for states needing no action.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

object EmptyCommand : RestaurantListCommand()
