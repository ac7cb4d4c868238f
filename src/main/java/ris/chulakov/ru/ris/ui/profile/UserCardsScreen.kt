/*
 * Full-screen dialog activity that hosts the user-cards fragment, using the fragment's class name
 * as its tag; launch starts it as a new task, so any context can open it.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class UserCardsScreen : FullScreenDialogScreen() {

    override fun getFragmentTag(): String =
        UserCardsFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            context.startActivity(context.intentFor<UserCardsScreen>().newTask())
        }
    }

}
