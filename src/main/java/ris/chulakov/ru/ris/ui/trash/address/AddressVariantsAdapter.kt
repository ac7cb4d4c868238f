/*
 * Shows a list of address variants in a RecyclerView, with each row displaying the variant's
 * string form and reporting a tap through the onSelect callback. setItems replaces the whole
 * backing list and redraws every row, and binding reads each row by its position in that list.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_address_variant.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.rest.AddressVariantModel
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class AddressVariantsAdapter(val onSelect: (AddressVariantModel) -> (Unit)) : RecyclerView.Adapter<AddressVariantsAdapter.AddressesVariantsViewHolder>() {

    private val data = arrayListOf<AddressVariantModel>()

    fun setItems(items: List<AddressVariantModel>) {
        // Clearing before adding makes the list hold exactly the given items, so an empty list
        // shows no rows.
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: AddressesVariantsViewHolder, position: Int) {
        val item = data[position]
        with(holder.view) {
            try {
                val itemAsString = item.toString()
                // Only rows whose string form is non-empty get text and a click handler. An
                // exception while building the text is printed and is not rethrown.
                if (itemAsString.isNotNullOrEmpty()) {
                    addressVariantName.text = itemAsString
                    setOnClickListener { onSelect.invoke(item) }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressesVariantsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_address_variant, parent, false)
        return AddressesVariantsViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    inner class AddressesVariantsViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
