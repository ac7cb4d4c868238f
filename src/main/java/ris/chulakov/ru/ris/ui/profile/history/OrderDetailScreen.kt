/*
 * A full-screen dialog activity that hosts OrderDetailFragment. launch passes the chosen order id
 * as an intent extra under Extras.ORDER_ID and adds the new-task flag, so any Context can start
 * it.
 */
package ris.chulakov.ru.ris.ui.profile.history

import android.content.Context
import android.content.Intent

import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class OrderDetailScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = OrderDetailFragment::class.java.name

    companion object {
        fun launch(context: Context, orderId: String) {
            val intent = Intent(context, OrderDetailScreen::class.java).apply {
                putExtra(Extras.ORDER_ID, orderId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
