/*
 * Immutable payment type with flags for cash and POS payment.
 */
package ris.chulakov.ru.ris.models

data class PaymentTypeModel(
        val id: String,
        val name: String,
        val cash: Boolean,
        val posPayment: Boolean,
        val flow: String
)
