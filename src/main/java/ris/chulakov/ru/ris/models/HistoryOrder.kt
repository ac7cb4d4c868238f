/*
 * Immutable record of one past order: identifiers, timestamps, client details, money totals,
 * status, payment and shipment choices, and its dishes.
 */
package ris.chulakov.ru.ris.models

import java.util.Date

/**
 * Only rate and mark are nullable, so an order may lack both, while every other field must be
 * supplied.
 */
data class HistoryOrder (
    val id: String,
    val userFriendlyId: String,
    val toDatetime: Date,
    val created: Date,
    val clientName: String,
    val clientPhone: String,
    val total: Double,
    val totalWithDiscount: Double,
    val discount: Double,
    val status: String,
    val dishes: List<HistoryDish>,
    val rate: Int?,
    val clientAddress: String,
    val isOnlinePayment: Boolean,
    val comment: String,
    val shipmentType: String,
    val paymentType: String,
    val mark: Int?
)
