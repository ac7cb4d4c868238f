/*
 * Hosts UserDataFragment as a full-screen dialog screen, using the fragment's class name as its
 * tag.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class UserDataScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = UserDataFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            val intent = AnkoInternals.createIntent(context, UserDataScreen::class.java, emptyArray<Pair<String, Any?>>())
            // NEW_TASK lets launch be called with a non-Activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
