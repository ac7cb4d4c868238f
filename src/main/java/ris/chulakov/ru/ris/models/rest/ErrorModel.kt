/*
 * Describes an error by message, numeric code and id; all three are required.
 */
package ris.chulakov.ru.ris.models.rest

data class ErrorModel(val message: String,
                      val code: Int,
                      val id: String)
