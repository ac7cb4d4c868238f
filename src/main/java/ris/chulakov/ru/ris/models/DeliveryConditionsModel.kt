/*
 * Immutable pair of an optional name and a required shipping-zones map URL.
 */
package ris.chulakov.ru.ris.models

data class DeliveryConditionsModel(
        val name: String?,
        val shippingZonesMapUrl: String
)
