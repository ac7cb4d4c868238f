/*
 * Passes the checked order through unchanged, so it can serve as a mapping step that keeps the
 * value.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.CheckedOrderModel

internal object CheckedOrderIdentity : Function<CheckedOrderModel, CheckedOrderModel> {
    override fun apply(order: CheckedOrderModel): CheckedOrderModel {
        return order
    }
}
