/*
 * Activity for the feedback page, tagged with FeedbackFragment's class name. launch puts the
 * restaurant and order ids, either of which may be null, under Extras.RESTAURANT_ID and
 * Extras.ORDER_ID, and adds FLAG_ACTIVITY_NEW_TASK.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class FeedbackScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = FeedbackFragment::class.java.name

    companion object {
        fun launch(context: Context, idRestaurant: String?, idOrder: String?) {
            val intent = Intent(context, FeedbackScreen::class.java).apply {
                putExtra(Extras.RESTAURANT_ID, idRestaurant)
                putExtra(Extras.ORDER_ID, idOrder)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
