/*
 * Full-screen dialog screen that hosts the delivery terms fragment named by getFragmentTag.
 */
package ris.chulakov.ru.ris.ui.profile.delivery.terms

import android.content.Context

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class TermsDeliveryScreen : FullScreenDialogScreen() {
    // The Raketa variant shows its own delivery terms screen
    override fun getFragmentTag(): String = if ("demoshop".contains("raketa")) RaketaTermsDeliveryScreen::class.java.name else TermsDeliveryFragment::class.java.name

    companion object {
        /**
         * The new-task flag lets a non-Activity context, such as the application, start this
         * screen.
         */
        fun launch(context: Context) {
            context.startActivity(context.intentFor<TermsDeliveryScreen>().newTask())
        }
    }
}
