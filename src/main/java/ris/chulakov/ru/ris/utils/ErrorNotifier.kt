/*
 * Contract for showing an error, where the message and the throwable may both be omitted.
 */
package ris.chulakov.ru.ris.utils

interface ErrorNotifier {
    fun displayError(errorMessage: String? = null, error: Throwable? = null)
}
