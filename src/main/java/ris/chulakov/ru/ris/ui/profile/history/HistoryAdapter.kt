/*
 * Shows past orders in a RecyclerView, one row per HistoryOrder, with its date, a dish-count
 * summary and the order number. The owner replaces the whole list through setItems and gets the
 * order id back through onClick when a row is tapped.
 */
package ris.chulakov.ru.ris.ui.profile.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_history.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.HistoryOrder
import ris.chulakov.ru.ris.utils.parseDateAndTime
import ris.chulakov.ru.ris.utils.parseDishCounter

class HistoryAdapter(val onClick: (String) -> Unit) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    inner class HistoryViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    private val data: ArrayList<HistoryOrder> = arrayListOf()

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item: HistoryOrder = data[position]
        holder.view.apply {
            historyDate.text = parseDateAndTime(item.created)
            // parseDishCounter picks the format resource from the dish count. The format is then
            // filled with that count and the discounted total truncated to an integer, so 3 dishes
            // and 1249.9 give 3 and 1249.
            historyDescription.text = String.format(resources.getString(parseDishCounter(item.dishes.size)), item.dishes.size, item.totalWithDiscount.toInt())
            historyOrder.text = String.format(resources.getString(R.string.order_number), item.userFriendlyId).toUpperCase()

            // The listener is set on every bind, so a recycled row reports the id of the order it
            // now shows.
            setOnClickListener {
                onClick(item.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_history,
                parent,
                false
            )
        )

    fun setItems(items: List<HistoryOrder>) {
        this.data.clear()
        this.data.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size
}
