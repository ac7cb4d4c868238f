/*
 * Value holder for a restaurant; only id and ordeNumber are non-null, while coordinates and zoom
 * may be absent.
 */
package ris.chulakov.ru.ris.models.view

data class RestaurantData(
        val id: String,
        val name: String?,
        val address: String?,
        val latitude: Double?,
        val longitude: Double?,
        val zoom: Int?,
        val label: String?,
        val phone: String?,
        val ordeNumber: Int
)
