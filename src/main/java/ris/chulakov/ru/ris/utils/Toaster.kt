/*
 * Contract for showing toasts, messages with an optional action, and errors, where -1 means no
 * string resource; it also fulfils ErrorNotifier by routing errors through parseHttpError into
 * showError.
 */
package ris.chulakov.ru.ris.utils

import android.view.View
import androidx.annotation.StringRes
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError

interface Toaster : ErrorNotifier {
    fun showToast(@StringRes messageResId: Int = -1, message: CharSequence? = null)

    fun showMessage(@StringRes messageResId: Int = -1,
                    message: CharSequence? = null,
                    error: Throwable? = null,
                    @StringRes actionLabel: Int = -1,
                    action: ((view: View) -> Unit)? = null)

    fun showError(@StringRes errorResId: Int = - 1,
                  errorMessage: CharSequence? = null,
                  error: Throwable? = null)

    /**
     * Passes the parsed error's id as the resource, or -1 when error is null or parseHttpError
     * returns null, and keeps the caller's text and throwable.
     */
    override fun displayError(errorMessage: String?, error: Throwable?) {
        val parseError = error?.let { parseHttpError(it) }
        showError(errorResId = parseError?.id ?: -1,
                errorMessage = errorMessage, error = error)
    }
}
