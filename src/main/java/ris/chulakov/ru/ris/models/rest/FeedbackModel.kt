/*
 * Carries a required feedback comment plus an optional answer flag, contact details, name and
 * mark.
 */
package ris.chulakov.ru.ris.models.rest

data class FeedbackModel(val comment: String,
                         val needAnswer: Boolean?,
                         val phone: String?,
                         val email: String?,
                         val name: String?,
                         val mark: Int?)
