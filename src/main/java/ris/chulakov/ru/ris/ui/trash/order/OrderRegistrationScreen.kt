/*
 * Activity hosting a single fragment under a toolbar, chosen by the tag
 * OrderRegistrationFragment's class name.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

import ris.chulakov.ru.ris.ui.base.SingleFragmentToolbarScreen

class OrderRegistrationScreen : SingleFragmentToolbarScreen() {

    override fun getFragmentTag(): String = OrderRegistrationFragment::class.java.name

    companion object {
        /**
         * The new-task flag lets this start from any Context, including non-activity ones such as
         * the application context.
         */
        fun launch(context: Context) {
            context.startActivity(AnkoInternals.createIntent(context, OrderRegistrationScreen::class.java, arrayOf()).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    }
}
