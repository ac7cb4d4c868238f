/*
 * Order feedback in which only needAnswer and mark may be null.
 */
package ris.chulakov.ru.ris.models.rest

data class FeedbackOrderModel(
    val orderId: String,
    val needAnswer: Boolean?,
    val comment: String,
    val mark: Int?,
    val reasons: ArrayList<String>
)
