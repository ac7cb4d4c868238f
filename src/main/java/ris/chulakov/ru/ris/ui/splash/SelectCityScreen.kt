/*
 * Screen that hosts SelectCityFragment, which it names by class name as the fragment tag.
 */
package ris.chulakov.ru.ris.ui.splash

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class SelectCityScreen: FullScreenDialogScreen() {

    override fun getFragmentTag(): String = SelectCityFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            with(AnkoInternals.createIntent(context, SelectCityScreen::class.java, emptyArray())) {
                // Lets launch start the screen from a non-Activity context, such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }
}
