/*
 * Full-screen dialog activity that hosts MapAddAddressFragment, which it picks by the fragment's
 * class name used as its tag.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.content.Context

import org.jetbrains.anko.internals.AnkoInternals

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class MapAddAddressScreen : FullScreenDialogScreen() {


    override fun getFragmentTag(): String {
        return MapAddAddressFragment::class.java.name
    }

    companion object {

        /**
         * Starts the screen from any Context with no extras.
         */
        fun launch(context: Context) = context.startActivity(
            AnkoInternals.createIntent(context, MapAddAddressScreen::class.java, arrayOf())
        )

    }
}
