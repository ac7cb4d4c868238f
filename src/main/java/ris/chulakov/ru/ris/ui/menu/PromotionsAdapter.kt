/*
 * Shows promotion images in an endlessly scrolling RecyclerView by reporting a huge item count and
 * mapping each position back onto the loaded list. setItems replaces the list and redraws
 * everything. Each bound row opens the promotion through the callback, which receives that item's
 * id. Binding errors are sent to Crashlytics instead of crashing the list.
 */
package ris.chulakov.ru.ris.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import kotlinx.android.synthetic.main.item_menu_news.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.ui.menu.list.convertDpToPixel
import ris.chulakov.ru.ris.utils.ext.displayImage

class PromotionsAdapter(val callback: (id: String) -> Unit) :
    RecyclerView.Adapter<PromotionsAdapter.NewsViewHolder>() {

    /**
     * Public and mutable, but setItems is the method that refills it and notifies the adapter.
     */
    val data = ArrayList<PromotionsModel>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_news, parent, false)
        return NewsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        try {
            // Guards the modulo below against an empty list; while empty, rows keep whatever they
            // showed before.
            if (!data.isNullOrEmpty()) {
                // Wraps the position onto the real items: with 3 items, position 7 gives 7 % 3 =
                // 1.
                val item = data[position % data.size]
                val view = holder.view
                // The size pair is 187.5 dp and 127.5 dp converted to pixels and truncated to
                // whole pixels.
                view.imageMenuNews.displayImage(
                    item.imageUrl,
                    R.drawable.empty_promo,
                    Pair(convertDpToPixel(view.context, 187.5f).toInt(),
                            convertDpToPixel(view.context, 127.5f).toInt())
                )

                // The listener is set again on every bind, so a recycled row opens its current
                // item's id.
                view.setOnClickListener { callback.invoke(item.id) }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    fun setItems(items: List<PromotionsModel>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    // Endless list: positions wrap around the loaded items
    override fun getItemCount(): Int {
        // Returned even before any items are loaded.
        return Int.MAX_VALUE
    }

    inner class NewsViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
