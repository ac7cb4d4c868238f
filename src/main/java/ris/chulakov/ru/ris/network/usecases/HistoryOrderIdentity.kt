/*
 * Passes a history order through unchanged, for use as an RxJava mapping step.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.HistoryOrder

object HistoryOrderIdentity : Function<HistoryOrder, HistoryOrder> {
    override fun apply(order: HistoryOrder) = order
}
