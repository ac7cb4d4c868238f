/*
 * Command carrying the cities the view should offer for selection.
 */
package ris.chulakov.ru.ris.ui.profile.data

import ris.chulakov.ru.ris.models.CityModel

data class ShowCityDialogCommand(val cities: List<CityModel>) : UserProfileCommand()
