/*
 * Error response data holding only one non-null detail string.
 */
package ris.chulakov.ru.ris.models.rest

data class ResponseError(val detail: String)
