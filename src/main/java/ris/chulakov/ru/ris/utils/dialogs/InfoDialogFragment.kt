/*
 * A one-button alert dialog fragment built from string resource ids passed as arguments. create
 * packs the title, message and button ids into the arguments, onCreate rejects a missing message
 * or button, and onCreateDialog builds the AlertDialog. Pressing the button dismisses the dialog
 * and notifies the host through InfoDialogCallbacks.
 */
package ris.chulakov.ru.ris.utils.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import org.jetbrains.anko.bundleOf
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.utils.ext.intArgument

class InfoDialogFragment : AppCompatDialogFragment() {

    private val titleResId: Int by intArgument(EXTRA_TITLE_RES_ID, -1)
    private val messageResId: Int by intArgument(EXTRA_MESSAGE_RES_ID, -1)
    private val positiveResId: Int by intArgument(EXTRA_POSITIVE_RES_ID, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the -1 default value is rejected; other ids pass unchecked.
        if (messageResId == -1) {
            throw IllegalArgumentException("Message Res Id can't be 0 or less")
        } else if (positiveResId == -1) {
            throw IllegalArgumentException("Positive Res Id can't be 0 or less")
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached activity; the !! throws otherwise.
        val builder = AlertDialog.Builder(activity!!)

        // Optional title
        if (titleResId > 0) builder.setTitle(titleResId)

        builder.setMessage(messageResId)
                .setPositiveButton(positiveResId, { di, _ ->
                    di.dismiss()
                    ((parentFragment ?: activity) as InfoDialogCallbacks).onInfoDialogDismissed()
                })

        return builder.create()
    }

    companion object {
        fun create(@StringRes titleResId: Int = -1,
                   @StringRes messageResId: Int,
                   @StringRes positiveResId: Int = R.string.label_ok): InfoDialogFragment {
            val result = InfoDialogFragment()

            val args = bundleOf(
                    EXTRA_TITLE_RES_ID to titleResId,
                    EXTRA_MESSAGE_RES_ID to messageResId,
                    EXTRA_POSITIVE_RES_ID to positiveResId
            )

            result.arguments = args
            return result
        }
    }
}
