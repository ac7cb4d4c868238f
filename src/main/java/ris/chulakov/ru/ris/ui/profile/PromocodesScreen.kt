/*
 * Hosts PromocodesFragment as a full-screen dialog activity. launch starts it with no extras and
 * FLAG_ACTIVITY_NEW_TASK, so a context that is not an activity can start it, and getFragmentTag
 * returns the fragment's class name.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class PromocodesScreen: FullScreenDialogScreen() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(AnkoInternals.createIntent(context, PromocodesScreen::class.java, arrayOf<Pair<String, Any?>>()).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun getFragmentTag() = PromocodesFragment::class.java.name

}
