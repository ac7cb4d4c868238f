/*
 * Every field is nullable and defaults to null, so an instance can have any subset set, such as
 * only a message.
 */
package ris.chulakov.ru.ris.models.rest

data class RequestCodeModel(
    val id: String? = null,
    val expiresIn: Long? = null,
    val leftAttempts: Int? = null,
    val code: Int? = null,
    val message: String? = null,
    val floodWait: Long? = null
)
