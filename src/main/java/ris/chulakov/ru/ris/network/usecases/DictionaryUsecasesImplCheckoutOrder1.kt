package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.CheckedOrderModel

/**
 * Passes the checked order through unchanged, as the same instance.
 */
internal object DictionaryUsecasesImplCheckoutOrder1 : Function<CheckedOrderModel, CheckedOrderModel> {
    override fun apply(order: CheckedOrderModel): CheckedOrderModel {
        return order
    }
}
