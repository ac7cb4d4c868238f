/*
 * Hosts the news list screen. It builds the adapter and gets the view model, then observes the
 * list and loading LiveData for the view's lifecycle and requests a refresh on creation and on
 * each swipe. New lists go to the adapter, loading flags drive the swipe spinner, and a click on
 * an item opens the details screen with that item's id.
 */
package ris.chulakov.ru.ris.ui.news.list

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.view.NewsListData
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.news.details.NewsDetailsScreen

class NewsFragment : MvpBaseFragment(), OnNewsHolderListener {
    override val layoutResId: Int = R.layout.fragment_news

    private lateinit var newsAdapter: NewsAdapter
    private lateinit var newsListViewModel: NewsListViewModel

    private val newsListObserver = Observer<List<NewsListData>> { setItems(it) }
    private val loadingObserver = Observer<Boolean> { isShow ->
        when (isShow) {
            true -> showLoading()
            else -> hideLoading()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the host activity to be HomeActivity; any other host makes it throw.
        newsAdapter = NewsAdapter((activity as HomeActivity).isLowMemoryDevice, this)

        view.findViewById<RecyclerView>(R.id.news_list).apply {
            adapter = newsAdapter
        }

        newsListViewModel =
            ViewModelProvider(this).get(NewsListViewModel::class.java)
        // Observing with viewLifecycleOwner ties both observers to the view, so they are removed
        // when the view is destroyed and never update a view that is gone.
        newsListViewModel.newsListLiveData.observe(viewLifecycleOwner, newsListObserver)
        newsListViewModel.isLoadingLiveData.observe(viewLifecycleOwner, loadingObserver)
        newsListViewModel.update()

        view.findViewById<SwipeRefreshLayout>(R.id.news_swipe).setOnRefreshListener {
            newsListViewModel.update()
        }
    }

    fun setItems(news: List<NewsListData>) {
        newsAdapter.setItems(news)
    }

    override fun onNewsClick(newsId: String) {
        NewsDetailsScreen.launch(context!!, newsId)
    }

    fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.news_swipe).apply {
            isRefreshing = false
        }
    }

    fun showLoading() {
        // requireView throws when there is no view; the view-lifecycle observers above only call
        // this while the view exists.
        requireView().findViewById<SwipeRefreshLayout>(R.id.news_swipe).apply {
            isRefreshing = true
        }
    }
}
