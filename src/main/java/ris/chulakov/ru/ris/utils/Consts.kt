/*
 * Holds app-wide constants: error category codes, integer codes 12 to 15, the order API base
 * address, a photo extra key and a city distance limit.
 */
package ris.chulakov.ru.ris.utils

object Consts {
    const val MAX_CITIES_DISTANCE = 15

    const val ERROR_CLIENT = 400 // 4хх

    const val ERROR_SERVER = 500 // 5хх

    const val ERROR_CONNECTION = 600 // нет подключения

    const val OTHER_ERROR = 700 // любая другая ошибка

    const val PRODUCTION_ORDER_API_DOMAIN = "https://api-rest.delivery.example/"

    const val ENABLE_GPS_REQUEST = 12

    const val SELECT_CITY = 13

    const val ADD_NEW_ADRES = 14

    const val REPEAT_ORDER = 15

    const val PHOTO_URL = "PHOTO_URL"
}
