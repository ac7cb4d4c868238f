/*
 * Writes the received URL to the same UserPreferences.addCardLink field as PayOrderLinkSaver,
 * replacing its prior value.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.data.UserPreferences

object PayOrderSelectedCardLinkSaver : Function<String, Unit> {
    override fun apply(url: String) {
        UserPreferences.addCardLink = url
    }
}
