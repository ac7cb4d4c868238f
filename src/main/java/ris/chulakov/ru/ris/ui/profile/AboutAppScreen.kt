/*
 * Activity for the about-app page. It returns AboutAppFragment's class name as its fragment tag,
 * and launch adds FLAG_ACTIVITY_NEW_TASK so that a non-Activity Context can start it.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class AboutAppScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = AboutAppFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AboutAppScreen::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
