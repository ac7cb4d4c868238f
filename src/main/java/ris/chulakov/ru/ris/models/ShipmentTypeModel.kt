/*
 * An immutable shipment option with its name, needAddresse flag and accepted payment types.
 */
package ris.chulakov.ru.ris.models

data class ShipmentTypeModel(
        val id: String,
        val name: String,
        val needAddresse: Boolean,
        val paymentTypes: List<PaymentTypeModel>
)
