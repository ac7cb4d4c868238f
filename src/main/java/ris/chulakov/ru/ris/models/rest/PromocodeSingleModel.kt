/*
 * Wraps one promocode string, which may be null, so it can be absent.
 */
package ris.chulakov.ru.ris.models.rest

data class PromocodeSingleModel(
    val promocode: String?
)
