package ris.chulakov.ru.ris.utils.dialogs

/**
 * This is implemented by the dialog's parent fragment, or by the activity when there is none.
 */
interface InfoDialogCallbacks {
    /**
     * Fired when dialog is dismissed
     */
    fun onInfoDialogDismissed() {}
}
