/*
 * Stores the received URL in UserPreferences.addCardLink, overwriting any earlier value, and emits
 * Unit.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.data.UserPreferences

object PayOrderLinkSaver : Function<String, Unit> {
    override fun apply(url: String) {
        UserPreferences.addCardLink = url
    }
}
