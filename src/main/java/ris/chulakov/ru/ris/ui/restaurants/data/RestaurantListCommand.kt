/*
 * Sealed base for every command the restaurant list model emits.
 */
package ris.chulakov.ru.ris.ui.restaurants.data

sealed class RestaurantListCommand
