/*
 * Stores each emitted string as the card-adding link in UserPreferences, overwriting any earlier
 * value.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.data.UserPreferences

internal object AddUserCardLinkSaver : Function<String, Unit> {
    override fun apply(it: String) {
        UserPreferences.addCardLink = it
    }
}
