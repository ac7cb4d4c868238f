/*
 * Same default redirect URLs as CardRequest, but a bindingId must also be given.
 */
package ris.chulakov.ru.ris.models.rest

data class CardRequestWithId(val successUrl: String = "https://www.google.ru/",
                             val failUrl: String = "https://yandex.ru/",
                             val bindingId: String)
