/*
 * Holds one news row's image view and, after bind, the row's model and click listener. A click
 * anywhere on the row reports the model's id. Binding uses the low-memory flag to choose between
 * image display with and without a placeholder, with the empty-news drawable given in both cases.
 */
package ris.chulakov.ru.ris.ui.news.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.view.NewsListData
import ris.chulakov.ru.ris.utils.ext.displayImageWithPlaceholder
import ris.chulakov.ru.ris.utils.ext.displayImageWithoutPlaceholder

class NewsViewHolder private constructor(root: View) : RecyclerView.ViewHolder(root) {

    var newsIcon: ImageView = itemView.findViewById(R.id.news_image)

    var model: NewsListData? = null
    var listener: OnNewsHolderListener? = null

    init {
        root.setOnClickListener {
            // Before the first bind the listener is null and the click does nothing; if a listener
            // is set but no model is, "-1" is passed.
            listener?.onNewsClick(model?.id ?: "-1")
        }
    }

    fun bind(model: NewsListData, lowMemoryFlag: Boolean, listener: OnNewsHolderListener) {
        this.listener = listener
        this.model = model

        when (lowMemoryFlag) {
            false -> newsIcon.displayImageWithPlaceholder(
                model.image,
                R.drawable.empty_news
            )
            true -> newsIcon.displayImageWithoutPlaceholder(
                model.image,
                R.drawable.empty_news
            )
        }
    }

    companion object {

        fun create(inflater: LayoutInflater, parent: ViewGroup): NewsViewHolder {
            return NewsViewHolder(inflater.inflate(R.layout.item_news, parent, false))
        }
    }
}
