/*
 * Hosts NewsDetailsFragment under a toolbar. launch packs the id and the news-or-promo flag into
 * extras, which the fragment reads as its arguments.
 */
package ris.chulakov.ru.ris.ui.news.details

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.SingleFragmentToolbarScreen

class NewsDetailsScreen : SingleFragmentToolbarScreen() {

    override fun getFragmentTag() = NewsDetailsFragment::class.java.name

    companion object {
        fun launch(context: Context, newsId: String, isNews: Boolean? = true) {
            val intent = context.intentFor<NewsDetailsScreen>(Extras.NEWS_ID to newsId, Extras.NEWS_TYPE to isNews)
            // Allows launching from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
