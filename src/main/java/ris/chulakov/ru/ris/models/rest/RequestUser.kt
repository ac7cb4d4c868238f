/*
 * User request data holding name, email and phone, all non-null.
 */
package ris.chulakov.ru.ris.models.rest

data class RequestUser(
  val name: String,
  val email: String,
  val phone: String
)
