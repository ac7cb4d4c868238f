/*
 * Loads the user's order history and shows it in a list, with a progress indicator while loading
 * and a title for an empty result or a failure. onViewCreated builds the adapter before it starts
 * the load, because the success callback writes to that adapter. Tapping a row opens
 * OrderDetailScreen for that order id. The one subscription is kept in disposable, which is
 * disposed when the load completes or in onDestroy.
 */
package ris.chulakov.ru.ris.ui.profile.history

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_history.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.DividerDecoration
import ris.chulakov.ru.ris.utils.ext.finish

class HistoryFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_history

    val usecases: DictionaryUsecases =
        RisApplication.appComponent.baseUsecases()

    private var disposable: Disposable? = null
    private lateinit var orderAdapter: HistoryAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run after setHistoryList, because orderAdapter is lateinit and the load's
        // callback fills it.
        setHistoryList()
        updateHistory()
    }

    private fun setHistoryList() {
        orderAdapter = HistoryAdapter { orderId ->
            OrderDetailScreen.launch(requireContext(), orderId)
        }

        view!!.historyList.apply {
            adapter = orderAdapter
            layoutManager = LinearLayoutManager(this@HistoryFragment.context)
            addItemDecoration(
                DividerDecoration(
                    context,
                    R.dimen.margin_zero
                )
            )
        }
    }


    override fun onResume() {
        super.onResume()
        // If the stored repeat-order status equals Consts.REPEAT_ORDER, this screen closes each
        // time it returns to the foreground.
        if (UserPreferences.repeatOrderStatus == Consts.REPEAT_ORDER) {
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing stops a load that is still running, so its callbacks are not delivered after
        // destruction.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun updateHistory() {
        view!!.historyList.visibility = View.GONE
        view!!.progressHistory.apply {
            visibility = View.VISIBLE
        }

        disposable = usecases.getHistoryOrders()
            .subscribe({
                view!!.historyList.apply {
                    visibility = View.VISIBLE
                }

                // An empty result shows the empty title and does not call setItems on the adapter.
                if (it.isEmpty()) {
                    view!!.emptyHistoryTitle.visibility = View.VISIBLE
                } else {
                    orderAdapter.setItems(it)
                    view!!.emptyHistoryTitle.visibility = View.GONE
                }

                view!!.progressHistory.apply {
                    visibility = View.GONE
                }

                disposable?.dispose()

            }, {
                // On failure the list stays hidden, and the empty title takes the place of the
                // progress indicator.
                it.printStackTrace()
                view!!.progressHistory.apply {
                    visibility = View.GONE
                }

                view!!.emptyHistoryTitle.apply {
                    visibility = View.VISIBLE
                }
                disposable?.dispose()
            })
    }
}
