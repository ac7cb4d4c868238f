/*
 * Returns the list of shipment types unchanged, acting as a pass-through RxJava mapping function.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.ShipmentTypeModel

object ShipmentTypesIdentity : Function<List<ShipmentTypeModel>, List<ShipmentTypeModel>> {
    override fun apply(types: List<ShipmentTypeModel>) = types
}
