/*
 * Hosts CardPaymentFragment in a toolbar screen, with its class name as the fragment tag; launch
 * starts the screen with the new-task flag.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.content.Context
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import ris.chulakov.ru.ris.ui.base.SingleFragmentToolbarScreen

class CardPaymentScreen : SingleFragmentToolbarScreen() {

    override fun getFragmentTag(): String = CardPaymentFragment::class.java.name

    companion object {

        fun launch(context: Context) = context.startActivity(
                context.intentFor<CardPaymentScreen>().newTask())

    }
}
