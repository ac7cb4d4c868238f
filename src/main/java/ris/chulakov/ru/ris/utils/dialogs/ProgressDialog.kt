/*
 * Wraps the platform's indeterminate progress dialog in a dialog fragment, reading its text from
 * the arguments that create stores under EXTRA_MESSAGE.
 */
package ris.chulakov.ru.ris.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import org.jetbrains.anko.bundleOf
import ris.chulakov.ru.ris.utils.ext.stringArgument

class ProgressDialog : AppCompatDialogFragment() {
    private val message: String? by stringArgument(EXTRA_MESSAGE, "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fully qualified because this class's own name shadows the platform ProgressDialog.
        val mDialog = android.app.ProgressDialog(activity)
        mDialog.setMessage(message)
        mDialog.setIndeterminate(true)
        // Neither back nor a touch outside closes it, so the code that showed it must dismiss it.
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        return mDialog
    }

    companion object {
        fun create(message: String): ProgressDialog {
            val progressDialog = ProgressDialog()

            val args = bundleOf(
                    EXTRA_MESSAGE to message
            )

            progressDialog.arguments = args

            return progressDialog
        }
    }
}
