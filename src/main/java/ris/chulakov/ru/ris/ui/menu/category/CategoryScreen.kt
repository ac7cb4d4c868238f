/*
 * Hosts CategoryFragment in a full-screen activity that the base class finds by the fragment's
 * class-name tag.
 */
package ris.chulakov.ru.ris.ui.menu.category

import android.content.Context
import android.content.Intent
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class CategoryScreen : FullScreenDialogScreen() {

    override fun getFragmentTag(): String = CategoryFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, CategoryScreen::class.java)
            // This flag lets launch be called from a non-activity context, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
