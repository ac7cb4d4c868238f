/*
 * A full-screen dialog activity that hosts HistoryFragment, named through getFragmentTag, and
 * starts itself through launch.
 */
package ris.chulakov.ru.ris.ui.profile.history

import android.content.Context
import android.content.Intent

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class HistoryScreen : FullScreenDialogScreen() {

    override fun getFragmentTag(): String = HistoryFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, HistoryScreen::class.java).apply {
                // This flag lets launch start the activity from a Context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
