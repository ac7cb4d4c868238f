/*
 * Request data for a review; the contact fields, text, rating and restaurant, order and dish ids
 * may be null, while every other field is required.
 */
package ris.chulakov.ru.ris.models.rest

data class RequestReviewModel(
  val name: String?,
  val phone: String?,
  val email: String?,
  val message: String?,
  val title: String?,
  val rating: Int?,
  val kind: Int,
  val restaurant: Long?,
  val order: Long?,
  val dish: Long?,
  val platform: Int,
  val useragent: String,
  val chain: Int,
  val city: Int
)
