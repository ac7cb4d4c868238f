package ris.chulakov.ru.ris.models.rest

/**
 * The login request: the phone and the SMS code sent to it.
 */
data class AuthModel(
    val phone: String,
    val code: String
)
