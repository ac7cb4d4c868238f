/*
 * Activity for the about-company page, tagged with AboutCompanyFragment's class name. launch
 * starts it from any Context and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when that
 * Context is not an Activity.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class AboutCompanyScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = AboutCompanyFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AboutCompanyScreen::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
