package ris.chulakov.ru.ris.location

/**
 * A point the device is at, with the address found for it (empty when none was found).
 */
data class PlaceLocationModel(
        val latitude: Double,
        val longitude: Double,
        val placeName: String
)
