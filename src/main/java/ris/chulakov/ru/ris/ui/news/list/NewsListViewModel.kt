/*
 * Refreshes news through the use case and publishes the locally stored news as list items, while a
 * separate LiveData reports whether a request is running. A refresh first sets loading. On success
 * it reads every stored NewsModel from Realm, maps each one and then clears loading. On error it
 * only clears loading.
 */
package ris.chulakov.ru.ris.ui.news.list

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import io.realm.realmDelegate

import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.view.NewsListData
import ris.chulakov.ru.ris.network.usecases.NewsUsecases

class NewsListViewModel(app: Application) : AndroidViewModel(app) {
    val usecases = RisApplication.appComponent.baseUsecases() as NewsUsecases

    val newsListLiveData = NewsListLiveData()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    private val realm: Realm by realmDelegate()

    /** The requests under way, disposed when the view model is cleared. */
    private val disposable = CompositeDisposable()

    fun update() {
        showLoading()
        disposable.add(usecases.getNewsList().subscribe({
            passValue()
            hideLoading()
        }, {
            hideLoading()
        }))
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }

    fun showLoading() {
        isLoadingLiveData.value = true
    }

    fun hideLoading() {
        isLoadingLiveData.value = false
    }

    private fun passValue() {
        newsListLiveData.value = NewsModel.findAll(realm).map {
            it.map()
        }
    }

    /**
     * Republishes the stored list whenever it gains an active observer, so a returning screen
     * shows cached news before any request finishes.
     */
    inner class NewsListLiveData : MutableLiveData<List<NewsListData>>() {
        override fun onActive() {
            passValue()
        }
    }

}
