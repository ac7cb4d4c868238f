/*
 * Returns the nested list of order reasons unchanged; no cast or conversion is done here.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.rest.OrderReasons

object OrderReasonsCaster : Function<List<List<OrderReasons>>, List<List<OrderReasons>>> {
    override fun apply(reasons: List<List<OrderReasons>>) = reasons
}
