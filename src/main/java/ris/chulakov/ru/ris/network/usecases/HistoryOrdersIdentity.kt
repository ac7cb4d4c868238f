/*
 * Returns the given list of history orders unchanged, as a pass-through RxJava mapping function.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.HistoryOrder

object HistoryOrdersIdentity : Function<List<HistoryOrder>, List<HistoryOrder>> {
    override fun apply(orders: List<HistoryOrder>) = orders
}
