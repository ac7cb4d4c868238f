/*
 * Lists the dishes of one order with a photo, name, whole-number price and quantity. The owner
 * fills it through setItems, which copies the given items into its own list and redraws every row.
 * lowMemoryFlag is set at construction and picks which image display call is used.
 */
package ris.chulakov.ru.ris.ui.profile.history

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_order_dish.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.HistoryDish
import ris.chulakov.ru.ris.utils.ext.displayEmptyImage
import ris.chulakov.ru.ris.utils.ext.displayImage
import ris.chulakov.ru.ris.utils.ext.displayImageWithoutPlaceholder

class OrderDishAdapter(private var lowMemoryFlag: Boolean) : RecyclerView.Adapter<OrderDishAdapter.OrderDishViewHolder>() {

    inner class OrderDishViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    private val data: ArrayList<HistoryDish> = arrayListOf()

    override fun onBindViewHolder(holder: OrderDishViewHolder, position: Int) {
        val item: HistoryDish = data[position]
        holder.view.apply {
            // A null or empty URL always gets the empty_dish image. Otherwise the flag picks
            // displayImageWithoutPlaceholder when it is set and displayImage when it is not.
            if (item.imageUrl.isNullOrEmpty()){
                dishOrderPhoto.displayEmptyImage(R.drawable.empty_dish)
            } else if (!lowMemoryFlag) {
                dishOrderPhoto.displayImage(item.imageUrl, R.drawable.empty_dish)
            } else {
                dishOrderPhoto.displayImageWithoutPlaceholder(item.imageUrl, R.drawable.empty_dish)
            }
            dishOrderTitle.text = item.name
            // The price is converted to a double and truncated to an integer, so 349.9 shows as
            // 349. It is followed by a symbol rendered from an HTML character reference.
            dishOrderPrice.text = item.price.toDouble().toInt().toString() + " ${Html.fromHtml( " &#x20bd")}"
            dishOrderCount.text = "x" + item.quantity.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDishViewHolder =
        OrderDishViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_order_dish,
                parent,
                false
            )
        )

    fun setItems(items: List<HistoryDish>) {
        this.data.clear()
        this.data.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size
}
