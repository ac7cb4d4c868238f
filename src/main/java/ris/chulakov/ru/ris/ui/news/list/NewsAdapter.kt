/*
 * Shows a replaceable list of news items in a RecyclerView. Each row is bound with the low-memory
 * flag and the adapter itself as listener, so row clicks pass through the adapter to the supplied
 * callback.
 */
package ris.chulakov.ru.ris.ui.news.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ris.chulakov.ru.ris.models.view.NewsListData

class NewsAdapter(private var lowMemoryFlag: Boolean, val callback: OnNewsHolderListener) :
    RecyclerView.Adapter<NewsViewHolder>(), OnNewsHolderListener {

    private val data = kotlin.collections.ArrayList<NewsListData>()

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val model = data[position]
        holder.bind(model, lowMemoryFlag, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder =
        NewsViewHolder.create(LayoutInflater.from(parent.context), parent)

    override fun getItemCount(): Int = data.size

    /**
     * Replaces the whole list and redraws every row, so callers must pass the complete current
     * list each time.
     */
    fun setItems(items: List<NewsListData>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onNewsClick(newsId: String) {
        callback.onNewsClick(newsId)
    }
}
