/*
 * Ignores the string result and returns Unit, doing nothing else.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function

internal object ChangeUserAddressConsumer : Function<String, Unit> {
    override fun apply(it: String) {
    }
}
