/*
 * Passes order payment info through unchanged as an RxJava mapping step.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.OpderPayInfo

object OrderPayInfoIdentity : Function<OpderPayInfo, OpderPayInfo> {
    override fun apply(payInfo: OpderPayInfo) = payInfo
}
