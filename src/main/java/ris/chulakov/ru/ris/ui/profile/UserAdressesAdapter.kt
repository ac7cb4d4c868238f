/*
 * Lists user addresses in a RecyclerView, reusing the restaurant row layout with its mark hidden.
 * Each row shows the name and the street with the house, and passes the address id to the callback
 * when tapped. setItems replaces the whole list and redraws every row.
 */
package ris.chulakov.ru.ris.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_restaurant.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.UserAddress

class UserAdressesAdapter(val callback: (String) -> Unit): RecyclerView.Adapter<UserAdressesAdapter.UserAdressesViewHolder>() {

    inner class UserAdressesViewHolder(val view: View): RecyclerView.ViewHolder(view)

    private val data = ArrayList<UserAddress>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserAdressesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_restaurant, parent, false)
        return UserAdressesViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: UserAdressesViewHolder, position: Int) {
        val item = data[position]

        with (holder.view) {
            rest_name.text = item.name
            // For example, street "Main" and house "5" show as "Main, 5".
            rest_address.text = "${item.street}, ${item.house}"
            markRestaurant.visibility = View.GONE
            setOnClickListener {
                callback(item.id)
            }
        }
    }

    /**
     * Null entries are dropped, so positions count only non-null addresses; an empty list clears
     * all rows.
     */
    fun setItems(items: List<UserAddress?>) {
        data.clear()
        items.forEach {
            if( it != null)
                data.add(it)
        }
        notifyDataSetChanged()
    }
}
