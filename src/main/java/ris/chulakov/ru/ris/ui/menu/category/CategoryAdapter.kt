/*
 * Fills a grid of category cards, each with an image and a name. A click on a card reports its id
 * through OnCategoryHolderListener. The memory flag passed in at construction picks which image
 * loader each bind uses. setItems replaces the whole list and redraws it.
 */
package ris.chulakov.ru.ris.ui.menu.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_category.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.view.CategoryListRepresentation
import ris.chulakov.ru.ris.utils.ext.displayImage
import ris.chulakov.ru.ris.utils.ext.displayImageWithoutPlaceholder

class CategoryAdapter(
    private var lowMemoryFlag : Boolean,
    val callback: OnCategoryHolderListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Private and only refilled through setItems, so positions always stay within getItemCount.
     */
    private val data = ArrayList<CategoryListRepresentation>()

    /**
     * Binding errors are printed to the log. A failure can leave the row partly bound without a
     * click listener.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = data[position]
        val view = holder.view

        try {
            // The flag is fixed when the adapter is created. Low memory switches to the loader
            // without a placeholder.
            if (!lowMemoryFlag){
                view.category_image.displayImage(
                    item.image,
                    R.drawable.empty_dish
                )

            } else {
                view.category_image.displayImageWithoutPlaceholder(
                    item.image,
                    R.drawable.empty_dish
                )
            }

            if ("lukapizza".contains("luka")) view.category_name.text = item.name
            else view.category_name.text = item.name?.toUpperCase()


            // The listener captures this item, so a recycled card reports the id it currently
            // shows.
            view.setOnClickListener {
                callback.onCategoryClick(item.id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    /**
     * Clears the list before refilling it and redraws every card, with no item-level animations.
     */
    fun setItems(items: List<CategoryListRepresentation>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
