/*
 * Callback for a city picked from the list, identified by its id.
 */
package ris.chulakov.ru.ris.ui.splash

interface OnCityHolderListener {
    fun onCityClick(cityId: String)
}
