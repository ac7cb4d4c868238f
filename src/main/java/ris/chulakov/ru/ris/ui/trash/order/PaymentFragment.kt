/*
 * Shows the stored order total, lets the user pick a payment way and submits the checkout. On view
 * creation it reads the first OrderModel for the price and fills the payment spinner from
 * UserPreferences.paymentWays. Each selection first resets the UI through hideAllContainers, then
 * picks a mode by a substring of the way's name, writing paymentType and changeFrom into
 * UserPreferences. The send button calls checkoutOrder; on success it stores the order id and
 * status, deletes OrderModel and AvailableModelRealm records, opens card payment for an online way
 * and closes the screen. onResume closes the screen once a stored order status from 1 to 5 exists.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import io.reactivex.disposables.Disposable
import io.realm.kotlin.where
import io.realm.realmDelegate

import kotlinx.android.synthetic.main.fragment_payment.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class PaymentFragment : MvpBaseFragment() {
    override val layoutResId = R.layout.fragment_payment
    /**
     * checkoutOrder is the only call made on these use cases here.
     */
    val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val realm by realmDelegate()
    private var disposable: Disposable? = null
    /**
     * Set only by changeTextButtonToOnline and cleared by hideAllContainers on every selection;
     * read after a successful checkout to choose orderStatus.
     */
    private var flagPaymentOnlain = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOrderPrice()
        setSpiners()
        // Selects the first listed payment way without animation.
        requireView().paymentWaySpinner.setSelection(0, false)
        requireView().sendOrder.setOnClickListener {
            // Swapping the button for a progress bar blocks a second tap until the error branch
            // restores it.
            requireView().sendOrder.visibility = View.GONE
            requireView().progressBarSendOrder.visibility = View.VISIBLE
            disposable = usecases.checkoutOrder().subscribe({
                UserPreferences.orderId = it.id
                UserPreferences.checkoutStatus = true
                // 2 marks an order paid online, 1 any other payment way
                UserPreferences.orderStatus = if (flagPaymentOnlain) 2 else 1
                try {
                    // Clears the cart data in one transaction; if any step throws, the open
                    // transaction is cancelled before the error is rethrown, so the Realm is not
                    // left mid-write.
                    realm.beginTransaction()
                    realm.where<OrderModel>().findAll().deleteAllFromRealm()
                    realm.where<AvailableModelRealm>().findAll().deleteAllFromRealm()
                    realm.commitTransaction()
                } catch (e: Throwable) {
                    if (realm.isInTransaction) {
                        realm.cancelTransaction()
                    }
                    throw e
                }
                try {
                    // This match ignores case, unlike the case-sensitive checks in onItemSelected;
                    // any error here is only printed, so finish still runs.
                    if (requireView().paymentWaySpinner.selectedItem.toString()
                            .contains("Онлайн", true)
                    ) {
                        CardPaymentScreen.launch(requireContext())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
            }, {
                it.printStackTrace()
                // A checkout that succeeds after the screen closed is still recorded above; a
                // failure then has no screen left to show on.
                if (getView() == null) return@subscribe
                requireView().sendOrder?.visibility = View.VISIBLE
                requireView().progressBarSendOrder.visibility = View.GONE
                val response = parseHttpError(it)
                showError(response?.id ?: -1, response?.message, it)
                disposable?.dispose()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // A successful checkout writes 1 or 2, so returning to this screen after checkout closes
        // it at once.
        if (UserPreferences.orderStatus in 1..5) {
            finish()
        }
    }

    private fun setSpiners() {
        // Names containing "apple" in any case are dropped; list and strings share indices, so a
        // spinner position maps straight to a payment id.
        val list = UserPreferences.paymentWays.filter { !it.name.contains("apple", true) }
        val strings = list.map { it.name }
        requireView().selectPaymentContainer.setOnClickListener { requireView().paymentWaySpinner.performClick() }
        val arrayAdapter =
            ArrayAdapter<String>(context!!, R.layout.item_delivery_way, strings)
        requireView().paymentWaySpinner.adapter = arrayAdapter
        requireView().paymentWaySpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    hideAllContainers()
                    val str = strings[position]
                    UserPreferences.paymentType = list[position].id
                    // The first matching branch wins: a name such as "Наличные курьеру" shows the
                    // cash picker only, and a name with none of the words keeps just the reset
                    // state.
                    when {
                        str.contains("Наличные") -> showManualPayment()
                        str.contains("курьеру") -> clearChangeFrom()
                        str.contains("Онлайн") -> changeTextButtonToOnline()
                    }
                }
            }
    }

    private fun hideAllContainers() {
        requireView().manualCashContainer.visibility = View.GONE
        requireView().sendOrder.text = getString(R.string.send_order)
        flagPaymentOnlain = false
    }

    private fun changeTextButtonToOnline() {
        clearChangeFrom()
        requireView().sendOrder.text = getString(R.string.pay_order)
        flagPaymentOnlain = true
    }

    private fun showManualPayment() {
        requireView().manualCashContainer.visibility = View.VISIBLE
        requireView().manualCashContainer.setOnClickListener { requireView().manualCashSpinner.performClick() }
        // With no stored order or an empty clientCash list, the container is shown but its spinner
        // gets no new adapter.
        val cashList = realm.where<OrderModel>().findFirst()?.clientCash
        if (cashList != null && cashList.isNotNullOrEmpty()) {
            val arrayAdapter =
                ArrayAdapter<String>(context!!, R.layout.item_delivery_way, cashList)
            requireView().manualCashSpinner.adapter = arrayAdapter
            requireView().manualCashSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The chosen amount is kept as the change to bring; clearChangeFrom resets
                        // it for other payment ways.
                        UserPreferences.changeFrom = cashList[position]
                    }
                }
        }
    }

    private fun clearChangeFrom() {
        UserPreferences.changeFrom = null
    }

    private fun setOrderPrice() {
        var order: OrderModel? = null
        try {
            // The first order is read inside a transaction, and a failure cancels it and rethrows,
            // as in checkout.
            realm.beginTransaction()
            order = realm.where<OrderModel>().findFirst()
            realm.commitTransaction()
        } catch (e: Throwable) {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            throw e
        }
        // The template prints totalWithDiscount followed by the entity that Html.fromHtml renders.
        requireView().totalPricePayment.text = "${order?.totalWithDiscount} ${Html.fromHtml(" &#x20bd")}"
    }
}
