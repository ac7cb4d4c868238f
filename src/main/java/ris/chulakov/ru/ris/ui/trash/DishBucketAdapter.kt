/*
 * Shows basket rows in a RecyclerView. setItems replaces the whole list, and onBindViewHolder
 * fills each row with its image, name, price and count. A plus or minus tap does not change the
 * count here: it disables both buttons and passes the row's variationId to increment or decrement.
 * The buttons are enabled again only when the row is bound anew, for example after setItems.
 * lowMemoryFlag only picks which image-loading extension runs.
 */
package ris.chulakov.ru.ris.ui.trash

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics

import kotlinx.android.synthetic.main.item_dish_bucket.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.DishOrderModel
import ris.chulakov.ru.ris.utils.ext.displayEmptyImage
import ris.chulakov.ru.ris.utils.ext.displayImage
import ris.chulakov.ru.ris.utils.ext.displayImageWithoutPlaceholder

class DishBucketAdapter(private var lowMemoryFlag : Boolean, private val decrement : (String) -> Unit, private val increment: (String) -> Unit) : RecyclerView.Adapter<DishBucketAdapter.DishBucketViewHolder>() {

    private val data = arrayListOf<DishOrderModel>()

    override fun onBindViewHolder(holder: DishBucketViewHolder, position: Int) {
        val item = data[position]
        with(holder.view) {
            // Any exception while filling the row is sent to Crashlytics, and the remaining views
            // keep whatever a recycled row last showed.
            try {
                if (item.imageUrl.isNullOrEmpty())
                    dishBucketImage.displayEmptyImage(R.drawable.empty_dish)
                else
                    if(!lowMemoryFlag)
                        dishBucketImage.displayImage(item.imageUrl!!, R.drawable.empty_dish)
                    else
                        dishBucketImage.displayImageWithoutPlaceholder(item.imageUrl!!, R.drawable.empty_dish)

                // Only ", " (a comma followed by a space) gets a line break, so "Soup,Bread" stays
                // on one line while "Soup, Bread" becomes two.
                if(item.name.contains(",")) {
                    dishBucketName.text = item.name.replace(", ", ", \n")
                }
                else
                    dishBucketName.text = item.name

                // Line total: a price of 250 and a count of 3 give "750", followed by the
                // HTML-decoded entity.
                dishBucketValue.text = "${item.price * item.count} ${Html.fromHtml(" &#x20bd")}"
                countDishBucket.text = item.count.toString()

                // Re-enabled on every bind because a recycled view may still have buttons disabled
                // by an earlier tap.
                incrementDishBucket.isEnabled = true
                decrementDishBucket.isEnabled = true

                // Items without a variation are special offers: the count can't be changed
                if(item.variationId.isNullOrEmpty()) {
                    incrementDishBucket.visibility = View.GONE
                    decrementDishBucket.visibility = View.GONE
                    countDishBucket.visibility = View.INVISIBLE

                    // Overrides the total set above, so a special offer shows its label and unit
                    // price rather than price times count.
                    dishBucketValue.text = "Специальное предложение\n${item.price}${Html.fromHtml(" &#x20bd")}"
                }
                else{
                    // Restored explicitly because a recycled holder may have been hidden by a
                    // special-offer row.
                    incrementDishBucket.visibility = View.VISIBLE
                    decrementDishBucket.visibility = View.VISIBLE
                    countDishBucket.visibility = View.VISIBLE
                }

                // The listener captures this bind's item, and a null variationId is passed as an
                // empty string.
                incrementDishBucket.setOnClickListener {
                    try {
                        incrementDishBucket.isEnabled = false
                        decrementDishBucket.isEnabled = false
                        increment(item.variationId ?: "")
                    }
                    catch (ex : Exception){
                        ex.printStackTrace()
                    }
                }

                decrementDishBucket.setOnClickListener {
                    try {
                        incrementDishBucket.isEnabled = false
                        decrementDishBucket.isEnabled = false
                        decrement(item.variationId ?: "")
                    }
                    catch (ex : Exception){
                        ex.printStackTrace()
                    }
                }
            }
            catch (ex: Exception){
                Crashlytics.logException(ex)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishBucketViewHolder = DishBucketViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dish_bucket, parent, false))

    override fun getItemCount(): Int = data.size

    /**
     * Calls notifyDataSetChanged, so every visible row is rebound and its buttons are enabled
     * again.
     */
    fun setItems(items: List<DishOrderModel>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    inner class DishBucketViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
