/*
 * No-op step that maps a Unit emission to Unit, ignoring its value.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function

object TableWareMapper : Function<Unit, Unit> {

    override fun apply(it: Unit) {}
}
