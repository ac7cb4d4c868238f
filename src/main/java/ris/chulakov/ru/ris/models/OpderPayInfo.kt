package ris.chulakov.ru.ris.models

import java.util.Date

/**
 * An order's cheque: every field may be missing, and the screen shows "..." for each one that is.
 */
data class OpderPayInfo(
        val userFriendlyId: String? = null,
        val paymentDatetime: Date? = null,
        val total: String? = null,
        val cardNumber: String? = null,
        val cardHolder: String? = null
)
