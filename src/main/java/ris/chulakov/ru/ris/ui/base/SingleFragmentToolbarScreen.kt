/*
 * Hosts one fragment under a toolbar activity. onCreate sets the layout, installs R.id.mainToolbar
 * as the action bar with an up arrow, and places the subclass's fragment tag with the intent
 * extras as arguments. The up arrow closes the screen.
 */
package ris.chulakov.ru.ris.ui.base

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import ris.chulakov.ru.ris.R

abstract class SingleFragmentToolbarScreen : BaseScreen() {

    protected abstract fun getFragmentTag(): String

    /**
     * An overriding layout must still contain R.id.mainToolbar.
     */
    protected open fun getLayoutId(): Int {
        return R.layout.activity_toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment, so placing it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            placeFragment(getFragmentTag(), intent.extras)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
