/*
 * Turns a single-fragment toolbar screen into a dismissable full-screen dialog: the up arrow
 * becomes a cancel icon, and tapping it reports a cancelled result before closing.
 */
package ris.chulakov.ru.ris.ui.base

import android.os.Bundle
import android.view.MenuItem

import ris.chulakov.ru.ris.R

abstract class FullScreenDialogScreen : SingleFragmentToolbarScreen() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_cancel)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The caller that started this screen for a result receives RESULT_CANCELED, not the
            // default left by finish() alone.
            setResult(RESULT_CANCELED)
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
