/*
 * Passes the list of address variants through unchanged, as a pass-through RxJava mapping
 * function.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.rest.AddressVariantModel

object VariantsAddressesIdentity : Function<List<AddressVariantModel>, List<AddressVariantModel>> {
    override fun apply(list: List<AddressVariantModel>) = list
}
