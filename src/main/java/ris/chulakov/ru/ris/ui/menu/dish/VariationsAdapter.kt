/*
 * RecyclerView adapter that shows one button per dish variation, labelled with its
 * performanceType. setItems replaces the whole list and refreshes every row, and tapping a button
 * reports that row's position to the onSelect callback passed to the constructor.
 */
package ris.chulakov.ru.ris.ui.menu.dish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_variation_dish.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.VariationsItemModel

class VariationsAdapter (
        private val onSelect: (position: Int) -> Unit
): RecyclerView.Adapter<VariationsAdapter.VariationsViewHolder>() {

    private val data = ArrayList<VariationsItemModel>()

    override fun onBindViewHolder(holder: VariationsViewHolder, position: Int) {
        val item = data[position]
        holder.view.variationDishButton.text = item.performanceType

        holder.view.variationDishButton.setOnClickListener {
            // Passes the position this row was bound at, which indexes data as setItems left it.
            onSelect(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VariationsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_variation_dish, parent, false))

    override fun getItemCount() = data.size

    fun setItems(items: List<VariationsItemModel?>) {
        data.clear()
        // Nulls are skipped, so positions count only real items: [a, null, b] becomes rows 0 and
        // 1.
        items.forEach { if (it != null) data.add(it) }
        notifyDataSetChanged()
    }

    inner class VariationsViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
