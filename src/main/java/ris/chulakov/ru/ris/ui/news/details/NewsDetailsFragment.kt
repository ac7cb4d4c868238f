/*
 * Shows the details of one news item or promotion. onViewCreated gets the view model, observes its
 * LiveData, and then hands over an id as newsId or promoId, depending on the NEWS_TYPE argument.
 * Setting that id is what starts the fetch. Each NewsModelWrapper that arrives is spread over the
 * screen by the observer through the setter methods. Those setters look up views with requireView,
 * so they may run only while the view exists. Observing with viewLifecycleOwner stops updates when
 * the view is destroyed.
 */
package ris.chulakov.ru.ris.ui.news.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.ui.DeepLinkNavigationHandler
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.utils.ext.displayImageWithPlaceholder
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty
import ris.chulakov.ru.ris.utils.ext.setVisible

class NewsDetailsFragment : MvpBaseFragment() {

    override val layoutResId = R.layout.fragment_news_details

    private lateinit var newsDetailsViewModel: NewsDetailsViewModel

    /**
     * For news the view model puts the news id into shareButtonLink, and the non-null assertion
     * depends on that. Promos never reach the share setup, because their isNews is false.
     */
    private val observer: Observer<NewsModelWrapper> = Observer {
        setDescription(it.description)
        setButtonText(it.text, it.deepLink)
        setImage(it.url, it.isNews)
        setName(it.name)
        setDate(it.date)
        if (it.isNews){
            setShareButton(it.shareButtonLink!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        newsDetailsViewModel = ViewModelProvider(this).get(NewsDetailsViewModel::class.java)
        // Once the view lifecycle is started, the LiveData becomes active and re-reads the cached
        // news from Realm. By then the id below has already been set.
        newsDetailsViewModel.newsDetailsLiveData.observe(viewLifecycleOwner, observer)

        // A missing NEWS_TYPE counts as true, so an intent without the flag is treated as news.
        if (arguments?.getBoolean(Extras.NEWS_TYPE, true) == true){
            // A missing id becomes "-1", which the view model's mapping methods treat as unset and
            // skip.
            newsDetailsViewModel.newsId = arguments?.getString(Extras.NEWS_ID, "-1") ?: "-1"
        }
        else{
            newsDetailsViewModel.promoId = arguments?.getString(Extras.NEWS_ID, "-1") ?: "-1"
            // Promotions cannot be shared, so their share icon is removed from the layout.
            requireView().findViewById<ImageView>(R.id.shareNews).visibility = View.GONE
        }
    }

    fun setDescription(description : String?) {
        requireView().findViewById<TextView>(R.id.news_details_description).text = description
    }

    fun setButtonText(text : String?, deepLink : String?) {
        // The button appears only when both the deep link and the label are non-empty.
        requireView().findViewById<FrameLayout>(R.id.newsButtonContainer).setVisible(deepLink.isNotNullOrEmpty() && text.isNotNullOrEmpty())
        requireView().findViewById<Button>(R.id.news_button).text = text

        // A click navigates through the deep link and then finishes the screen. A null deep link
        // makes the click do nothing.
        requireView().findViewById<Button>(R.id.news_button).setOnClickListener {
            deepLink?.let {
                DeepLinkNavigationHandler.handleDeepLink(it)
                finish()
            }
        }
    }

    fun setImage(url: String?, isNews : Boolean) {
        // The placeholder image differs for news and promotions while the url loads or is absent.
        requireView().findViewById<ImageView>(R.id.news_details_image).displayImageWithPlaceholder(url, if (isNews) R.drawable.empty_news else R.drawable.empty_promo)
    }

    fun setName(name: String?) {
        // The name becomes the host activity's action bar title. It is skipped if there is no
        // activity or action bar.
        baseActivity?.supportActionBar?.title = name
    }

    fun setDate(date: String?) {
        // Promotions always arrive with a null date, so their date view is hidden.
        if (date != null) {
            requireView().findViewById<TextView>(R.id.newsDetailDate).text = date
        }
        else{
            requireView().findViewById<TextView>(R.id.newsDetailDate).visibility = View.GONE
        }
    }

    fun setShareButton(link: String){
        requireView().findViewById<ImageView>(R.id.shareNews).setOnClickListener {
            // The message format receives the user's current city and the link, which for news is
            // the item id.
            val sharingMessage = String.format(resources.getString(R.string.share_news_message), UserPreferences.city, link)
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, sharingMessage)
                type = "text/plain"
            }

            // The chooser lets the user pick which app sends the text.
            val shareIntent = Intent.createChooser(sendIntent, resources.getText(R.string.share_news_title))
            startActivity(shareIntent)
        }

    }

    fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }
}
