/*
 * Lets the user pick a saved card and pay the current order, then decides where to go next from an
 * order status shared through UserPreferences. onViewCreated writes status 3, wires the card list,
 * and the pay button calls payOrder without a card or payOrderSelectedCard with the chosen id. The
 * result callbacks write status 4 or 5 or open AddCardScreen, and onResume reads that status to
 * show success and close, show the bucket, or reload the cards. One disposable field holds
 * whichever request is current, and it is disposed when the request ends and again in onDestroy.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_card_pay_order.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.profile.AddCardScreen
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.finish

class CardPaymentFragment : MvpBaseFragment() {

    override val layoutResId: Int = R.layout.fragment_card_pay_order
    val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases

    private lateinit var cardAdapter: OrderCardAdapter
    private var cardlist: ArrayList<UserCard> = ArrayList()

    var selectedCard: String? = null
    var disposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pay button stays hidden until a card is tapped in the list.
        getView()!!.payOrder.visibility = View.GONE
        // Status 3 is written on each view creation, so a resume with no later change falls
        // through to the card-loading branch.
        UserPreferences.orderStatus = 3
        // The callback receives the tapped card's id, stores it for the pay request and reveals
        // the button.
        cardAdapter = OrderCardAdapter { cardId ->
            selectedCard = cardId
            getView()!!.payOrder.visibility = View.VISIBLE
        }
        getView()!!.paymentCardList.apply {
            layoutManager = LinearLayoutManager(this@CardPaymentFragment.context)
            adapter = cardAdapter
        }
        getView()!!.payOrder.setOnClickListener {
            getView()!!.payOrder.visibility = View.GONE
            getView()!!.paymentLoader.visibility = View.VISIBLE
            disposable = if (selectedCard == null) {
                // With no card selected, a successful payment opens AddCardScreen.
                usecases.payOrder(UserPreferences.orderId).subscribe({
                    AddCardScreen.launch(requireContext())
                    disposable?.dispose()
                }, {
                    it.printStackTrace()
                    // On failure the status becomes 5 and the button and loader swap back so
                    // payment can be retried; the error id falls back to -1 when parseHttpError
                    // gives null.
                    UserPreferences.orderStatus = 5
                    getView()!!.payOrder.visibility = View.VISIBLE
                    getView()!!.paymentLoader.visibility = View.GONE
                    val error = parseHttpError(it)
                    showError(error?.id ?: -1, error?.message, it)
                    disposable?.dispose()
                })
            } else {
                usecases.payOrderSelectedCard(UserPreferences.orderId, selectedCard!!)
                        .subscribe({
                            when {
                                // Routing depends on UserPreferences.addCardLink, not on the
                                // response: "google" sets status 4 and closes, "yandex" sets 5 and
                                // stays, and a null or other link opens AddCardScreen; a link
                                // containing both words takes the first branch.
                                UserPreferences.addCardLink?.contains("google") == true -> {
                                    UserPreferences.orderStatus = 4
                                    finish()
                                }
                                UserPreferences.addCardLink?.contains("yandex") == true -> {
                                    UserPreferences.orderStatus = 5
                                }
                                else -> {
                                    AddCardScreen.launch(requireContext())
                                }
                            }
                            disposable?.dispose()
                        }, {
                            it.printStackTrace()
                            UserPreferences.orderStatus = 5
                            getView()!!.payOrder.visibility = View.VISIBLE
                            getView()!!.paymentLoader.visibility = View.GONE
                            val error = parseHttpError(it)
                            showError(error?.id ?: -1, error?.message, it)
                            disposable?.dispose()
                        })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The loader is hidden on every resume, for example when coming back from AddCardScreen.
        view!!.paymentLoader.visibility = View.GONE
        when {
            UserPreferences.orderStatus == 4 -> {
                // Errors from the host are printed and ignored so that finish still runs; if the
                // activity is not a HomeActivity, nothing is shown.
                try {
                    (activity as? HomeActivity)?.showSuccessfulOrder()
                } catch (error: Exception) {
                    error.printStackTrace()
                }
                finish()
            }
            UserPreferences.orderStatus == 5 -> {
                try {
                    (activity as? HomeActivity)?.showBucket()
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
            else -> {
                // In all other cases the cards are fetched again on each resume, and the list is
                // kept in cardlist as well as in the adapter.
                disposable = usecases.getUserCards().subscribe({ cards ->
                    cardlist.clear()
                    cardlist.addAll(cards)
                    cardAdapter.setItems(cards)
                    disposable?.dispose()
                }, {
                    it.printStackTrace()
                    val error = parseHttpError(it)
                    showError(error?.id ?: -1, error?.message, it)
                    disposable?.dispose()
                })
            }
        }
    }

    override fun onDestroy() {
        // Disposing here stops a pending request's callbacks from touching the view after
        // destruction.
        disposable?.dispose()
        super.onDestroy()
    }
}
