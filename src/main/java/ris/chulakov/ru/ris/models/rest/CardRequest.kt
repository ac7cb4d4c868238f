/*
 * Request body whose two redirect URLs have defaults, so callers may omit them.
 */
package ris.chulakov.ru.ris.models.rest

data class CardRequest(val successUrl: String = "https://www.google.ru/",
                       val failUrl: String = "https://yandex.ru/")
