/*
 * Hands the list of strings back as it is, without copying or filtering.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function

internal object DeliveryTimesIdentity :
    Function<List<String>, List<String>> {
    override fun apply(it: List<String>): List<String> {
        return it
    }
}
