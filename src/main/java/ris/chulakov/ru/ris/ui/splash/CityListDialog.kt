/*
 * Shows the city list inside an alert dialog. A picked city is passed to the listener set with
 * setListener, and then the dialog closes. The adapter reads the cities when this dialog object is
 * constructed, before any view exists.
 */
package ris.chulakov.ru.ris.ui.splash

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import ris.chulakov.ru.ris.R

class CityListDialog : DialogFragment(), OnCityHolderListener {

    private val adapter = CityAdapter(this)

    private var callback: OnCityHolderListener? = null

    fun setListener(callback: OnCityHolderListener) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        val view =
            LayoutInflater.from(context).inflate(R.layout.fragment_recycler, null)
        buildView(view)
        builder.setView(view)

        return builder.create()
    }

    private fun buildView(rootView: View) {
        val recycler = rootView.findViewById<RecyclerView>(ru.logistictech.lukapizza.R.id.list)
        recycler.adapter = adapter
    }

    override fun onCityClick(cityId: String) {
        // With no listener set, the pick is dropped but the dialog still dismisses.
        callback?.onCityClick(cityId)
        dismiss()
    }
}
