/*
 * Pairs a refresh token with an access token, both required non-null strings.
 */
package ris.chulakov.ru.ris.models.rest

data class LogoutObject(
	val refreshToken: String,
	val accessToken: String
)
