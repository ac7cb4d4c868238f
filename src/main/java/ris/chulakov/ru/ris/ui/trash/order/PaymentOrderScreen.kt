/*
 * Hosts PaymentFragment in a toolbar screen: getFragmentTag names the fragment class, and launch
 * adds FLAG_ACTIVITY_NEW_TASK so the activity can be started from any Context, not only an
 * Activity.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.content.Context
import android.content.Intent

import ris.chulakov.ru.ris.ui.base.SingleFragmentToolbarScreen

class PaymentOrderScreen : SingleFragmentToolbarScreen() {
    override fun getFragmentTag() = PaymentFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, PaymentOrderScreen::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }
}
