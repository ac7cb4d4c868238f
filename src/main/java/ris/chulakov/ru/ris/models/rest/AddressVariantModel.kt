/*
 * Holds an optional settlement, street and house, and joins the parts that are present into one
 * line.
 */
package ris.chulakov.ru.ris.models.rest

import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

data class AddressVariantModel(val settlement: String?,
                               val street: String?,
                               val house: String?
){
    override fun toString(): String {
        // Example: "A", "B", "5" gives "A, B 5"; a street without a house leaves a trailing space.
        var totalString = ""
        if (settlement.isNotNullOrEmpty()){
            totalString += settlement
            if (street.isNotNullOrEmpty())
                totalString +=", "
        }

        if (street.isNotNullOrEmpty()){
            totalString +=street + " "
            if (house.isNotNullOrEmpty())
                totalString +=house
        }
        return totalString
    }
}
