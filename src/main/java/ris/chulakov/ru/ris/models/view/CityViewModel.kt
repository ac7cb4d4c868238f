/*
 * City view data with four non-null strings, including dadataFilter.
 */
package ris.chulakov.ru.ris.models.view

data class CityViewModel(val name: String, val id: String, val phone: String, val dadataFilter: String)
