/*
 * Loads one news item or promotion for the details screen. Setting newsId or promoId starts a
 * fetch through NewsUsecases. After the fetch, the record is read back from Realm by id, mapped
 * into a NewsModelWrapper and posted to newsDetailsLiveData. The LiveData itself re-maps the news
 * whenever it becomes active and closes the Realm instance when it becomes inactive.
 */
package ris.chulakov.ru.ris.ui.news.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.realmDelegate
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.network.usecases.NewsUsecases

class NewsDetailsViewModel(app: Application): AndroidViewModel(app) {

    /**
     * The cast throws ClassCastException if the component supplies any other use case type.
     */
    val usecases = RisApplication.appComponent.baseUsecases() as NewsUsecases

    val newsDetailsLiveData = NewsDetailsLiveData()
    private val realm: Realm by realmDelegate()

    private var disposable : Disposable? = null

    // "-1" means no id has been set yet
    var newsId : String = "-1"
        set(value) {
            field = value
            showLoading()
            // The fetched value is ignored. The view is rebuilt from Realm, which the use case
            // presumably fills. A failure is only printed, as for a promo.
            disposable = usecases.getNewsById(newsId).subscribe({
                updateView()
            }, {
                it.printStackTrace()
            })
        }

    var promoId : String = "-1"
        set(value) {
            field = value
            showLoading()
            // The promo subscription disposes itself after either its success or its error
            // callback.
            disposable = usecases.getPromoById(promoId).subscribe ({
                hideLoading()
                updatePromo()
                disposable?.dispose()
            }, {
                it.printStackTrace()
                disposable?.dispose()
            })
        }

    private fun updatePromo() {
        // Guards against the unset marker, so no Realm lookup runs for "-1".
        if (promoId == "-1")
            return
        PromotionsModel.findById(realm, promoId)?.let {
            val model = NewsModelWrapper(
                url = it.imageUrl,
                isNews = false,
                name = it.name,
                description = it.description,
                text = it.buttonText,
                shareButtonLink = null,
                date = null,
                deepLink = it.deepLinkMobileApp)
            newsDetailsLiveData.value = model
        }
    }

    private fun updateView(){
        if (newsId == "-1")
            return
        NewsModel.findById(realm, newsId)?.let {
            val model = NewsModelWrapper(
                url = it.imageUrl,
                isNews = true,
                name = it.title,
                description = it.description,
                text = it.buttonText,
                shareButtonLink = it.id,
                date = parseDate(it.date),
                deepLink = it.deepLinkMobileApp)
            newsDetailsLiveData.value = model
        }
    }

    // Turns "yyyy-MM-dd" into "dd.MM.yyyy"; returns the input unchanged if it cannot be parsed
    private fun parseDate(date: String?): String? {
        return try{
            date?.let {
                // substring(8) keeps everything from index 8 to the end, so any text after the day
                // stays attached to it. An input shorter than 8 characters throws here and is
                // returned unchanged by the catch.
                val day = it.substring(8)
                val month = it.substring(5, 7)
                val year = it.substring(0, 4)
                "$day.$month.$year"
            }
        }
        catch (e: Exception){
            e.printStackTrace()
            date
        }
    }

    fun hideLoading() {

    }

    fun showLoading() {

    }


    /**
     * onActive re-maps only news. A promotion appears only after its own fetch succeeds.
     */
    inner class NewsDetailsLiveData() : MutableLiveData<NewsModelWrapper>() {
        override fun onActive() {
            updateView()
        }

        override fun onInactive() {
            realm.close()
        }
    }

}
