package ris.chulakov.ru.ris.models.rest

/**
 * The registration request; token is the registration token that login answered for an unknown
 * phone.
 */
data class RegistrationModel(
    val token: String,
    val promo: String,
    val email: String,
    val name: String,
    val trackId: String
)
