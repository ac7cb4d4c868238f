/*
 * Ignores its Unit input and returns Unit, completing the mapping step with no effect.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function

object SaveUserAddressConsumer : Function<Unit, Unit> {
    override fun apply(it: Unit) = Unit
}
