/*
 * Recycler view holder for one restaurant row with its name, address and an optional label badge.
 * It is built only through create, which inflates the row layout. bind stores the current model
 * and listener, so the one click handler set in init reports the id of whichever row is bound at
 * click time.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ris.chulakov.ru.ris.models.view.RestaurantData
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

import ru.logistictech.lukapizza.R

class RestaurantViewHolder private constructor(root: View) : RecyclerView.ViewHolder(root) {

    var name: TextView = itemView.findViewById(R.id.rest_name)
    var address: TextView = itemView.findViewById(R.id.rest_address)
    var mark: TextView = itemView.findViewById(R.id.markRestaurant)

    var listener: OnRestaurantHolderListener? = null
    var model: RestaurantData? = null

    /**
     * Registered once per holder; reading model and listener at click time keeps clicks right
     * after rebinding, and a null id is reported as "-1".
     */
    init {
        root.setOnClickListener {
            listener?.onRestaurantClick(model?.id ?: "-1")
        }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): RestaurantViewHolder {
            val view = inflater.inflate(ris.chulakov.ru.ris.R.layout.item_restaurant, parent, false)
            return RestaurantViewHolder(view)
        }
    }

    fun bind(model: RestaurantData, listener: OnRestaurantHolderListener) {
        this.listener = listener
        this.model = model

        name.text = model.name
        address.text = model.address
        // A null or empty label sets the badge to GONE, so it takes no space in the row.
        if (model.label.isNotNullOrEmpty()) {
            mark.visibility = View.VISIBLE
            mark.text = model.label
        } else {
            mark.visibility = View.GONE
        }
    }
}
