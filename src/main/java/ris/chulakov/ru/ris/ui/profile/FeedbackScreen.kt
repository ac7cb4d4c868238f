package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class FeedbackScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = FeedbackFragment::class.java.name

    companion object {
        fun launch(context: Context, idRestaurant: String?, idOrder: String?) {
            val intent = Intent(context, FeedbackScreen::class.java).apply {
                putExtra("extra::restaurant_id", idRestaurant)
                putExtra("extra::order_id", idOrder)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
