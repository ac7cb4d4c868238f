/*
 * Returns Unit for any Unit input, with no other effect.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function

internal object DeleteCardConsumer : Function<Unit, Unit> {
    override fun apply(it: Unit) {
    }
}
