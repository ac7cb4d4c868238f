/*
 * Command carrying the city name to display, which may be null.
 */
package ris.chulakov.ru.ris.ui.profile.data

data class SetCityNameCommand(val city: String?) : UserProfileCommand()
