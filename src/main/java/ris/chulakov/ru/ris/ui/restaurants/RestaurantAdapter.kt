/*
 * Shows restaurants in a RecyclerView whose holders report clicks to the adapter itself, which
 * forwards them by id to the callback given to its constructor.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ris.chulakov.ru.ris.models.view.RestaurantData

class RestaurantAdapter(val callback: OnRestaurantHolderListener)
    : RecyclerView.Adapter<RestaurantViewHolder>(), OnRestaurantHolderListener
{
    private val data = ArrayList<RestaurantData>()


    override fun onBindViewHolder(holder: RestaurantViewHolder, position: Int) {
        // The adapter, not callback, is handed to the holder, so every click passes through
        // onRestaurantClick here.
        holder.bind(data[position], this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return RestaurantViewHolder.create(inflater, parent)
    }


    // Copies items into the adapter's own list, so later changes to the caller's list stay hidden
    // until setItems is called again, and then redraws every row.
    fun setItems(items: List<RestaurantData>) {
        this.data.clear()
        this.data.addAll(items)

        notifyDataSetChanged()
    }

    override fun onRestaurantClick(restaurantId: String) {
        callback.onRestaurantClick(restaurantId)
    }

    override fun getItemCount(): Int = this.data.size
}
