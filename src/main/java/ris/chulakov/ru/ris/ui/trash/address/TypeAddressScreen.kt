/*
 * Activity that hosts TypeAddressFragment under its class-name tag. launch adds
 * FLAG_ACTIVITY_NEW_TASK, so callers may pass a Context that is not an activity.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.content.Context
import android.content.Intent
import ris.chulakov.ru.ris.ui.base.SingleFragmentToolbarScreen

class TypeAddressScreen : SingleFragmentToolbarScreen() {
    override fun getFragmentTag(): String {
        return TypeAddressFragment::class.java.name
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, TypeAddressScreen::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
