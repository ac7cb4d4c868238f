/*
 * Full-screen dialog activity that hosts NewUserAdressFragment, which it picks by class name as
 * its tag.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class NewAddressScreen : FullScreenDialogScreen() {


    override fun getFragmentTag(): String {
        return NewUserAdressFragment::class.java.name
    }


    companion object {

        /**
         * Passes the address id, which may be null, under Extras.ADDRESS_ID.
         */
        fun launch(context: Context, addressId: String?) = context.startActivity(
            AnkoInternals.createIntent(
                context,
                NewAddressScreen::class.java,
                arrayOf(Extras.ADDRESS_ID to addressId)
            ).apply {
                // The new-task flag lets the screen start from a Context that is not an activity.
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )

    }
}
