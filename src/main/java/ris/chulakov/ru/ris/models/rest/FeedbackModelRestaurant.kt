/*
 * Carries restaurant feedback: a required restaurant id, with every other field nullable.
 */
package ris.chulakov.ru.ris.models.rest

data class FeedbackModelRestaurant(
    val restaurantId: String,
    val comment: String?,
    val needAnswer: Boolean?,
    val phone: String?,
    val email: String?,
    val name: String?,
    val mark: Int?,
    val useragent: String?
)
