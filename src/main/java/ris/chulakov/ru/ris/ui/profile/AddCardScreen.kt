/*
 * Activity that hosts AddCardFragment under a toolbar whose up button shows a cancel icon. launch
 * starts it from any Context with FLAG_ACTIVITY_NEW_TASK, and leaving through the menu asks for
 * confirmation first.
 */
package ris.chulakov.ru.ris.ui.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class AddCardScreen : FullScreenDialogScreen() {
    override fun getFragmentTag(): String = AddCardFragment::class.java.name

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AddCardScreen::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.mainToolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_cancel)
        }
    }


    /**
     * Every menu item, the up button included, opens the same yes/no dialog. Yes finishes with
     * RESULT_CANCELED, and no only closes the dialog. Returning true marks the item as handled, so
     * the default up navigation never runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

            AlertDialog.Builder(this, R.style.ThemeDialogCustom)
                .setMessage(R.string.alert_payment_title)
                .setPositiveButton(R.string.yes) { dialog, which ->
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                .setNegativeButton(R.string.no) { dialog, which ->
                }
                .create().show()

        return true
    }
}
