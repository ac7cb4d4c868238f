package ris.chulakov.ru.ris.ui.profile.login

import android.util.Patterns

/**
 * True only when the whole text matches Android's EMAIL_ADDRESS pattern; empty text gives false.
 */
fun CharSequence.isEmailValid(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
