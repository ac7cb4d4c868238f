/*
 * Immutable card record in which every field is nullable, so any may be absent.
 */
package ris.chulakov.ru.ris.models

data class UserCard(
    val bindingId: String?,
    val maskedPan: String?,
    val expiryDate: String?,
    val bank: String?,
    val bankImageUrl: String?,
    val paymentSystemName: String?,
    val paymentSystemImageUrl: String?
)
