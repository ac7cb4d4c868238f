/*
 * Login result whose three fields all default to null when omitted.
 */
package ris.chulakov.ru.ris.models.rest

import ris.chulakov.ru.ris.models.UserModel

data class LoginModel(
    val accessToken: String? = null,
    val registrationToken: String? = null,
    val user: UserModel? = null
)
