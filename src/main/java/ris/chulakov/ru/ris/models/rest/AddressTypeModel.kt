/*
 * Holds a single address string as a plain data model.
 */
package ris.chulakov.ru.ris.models.rest

data class AddressTypeModel(val address: String)
