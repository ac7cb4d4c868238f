/*
 * Groups nullable options such as time, payment, shipment, address and restaurant ids; only
 * noCallBack must always be given.
 */
package ris.chulakov.ru.ris.models.rest

data class CheckModel(val toDatetime: String?,
                      val paymentTypeId: String?,
                      val shipmentTypeId: String?,
                      val changeFrom: String?,
                      val cutleryNumber: Int?,
                      val deliveryAddressId: String?,
                      val comment: String?,
                      val pickUpRestaurantId: String?,
                      val noCallBack: Boolean)
