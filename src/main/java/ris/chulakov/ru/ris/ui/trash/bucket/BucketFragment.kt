/*
 * Drives the cart screen, which shows one of three panels: a filled order, an empty cart or an
 * unpaid order. It also lets the user change the tableware count and apply or remove a promo code.
 * Data moves one way: user actions call BucketViewModel, which posts a BucketViewState to a
 * LiveData. The observer routes each state to a matching method, then resets the LiveData to null
 * so each state is handled once. Order sending and dish decrements go to the host HomeActivity.
 * Whether accessToken is set in UserPreferences decides between running an action and opening
 * LoginActivity.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_bucket.view.*
import ris.chulakov.ru.ris.BuildConfig
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.DishOrderModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromocodesModel
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.profile.AddCardScreen
import ris.chulakov.ru.ris.ui.profile.history.HistoryScreen
import ris.chulakov.ru.ris.ui.profile.login.LoginActivity
import ris.chulakov.ru.ris.ui.trash.DishBucketAdapter
import ris.chulakov.ru.ris.ui.trash.PromocodesAdapter
import ris.chulakov.ru.ris.ui.trash.order.CardPaymentScreen
import ris.chulakov.ru.ris.ui.trash.order.OrderRegistrationScreen
import ris.chulakov.ru.ris.utils.DividerDecoration
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty
import ris.chulakov.ru.ris.utils.hideKeyboard

class BucketFragment : BaseFragment() {

    override val layoutResId = R.layout.fragment_bucket
    private val TAG = "#BucketFragment#"

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives view recreation. It
     * is assigned after setUiListeners runs, which works only because the listeners read it when
     * clicked, not when attached.
     */
    private lateinit var bucketViewModel: BucketViewModel
    private lateinit var dishAdapter: DishBucketAdapter
    private lateinit var promocodeAdapter: PromocodesAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner stays visible until the first state reaches a show method, because each of
        // them ends in hideAllContainers.
        requireView().progressBarBucket.visibility = View.VISIBLE

        setUiListeners()

        requireView().promocodesList.visibility = View.GONE

        // The observers are registered before the adapters are created. LiveData delivers values
        // only once viewLifecycleOwner is started, which happens after onViewCreated returns, so
        // both adapters exist by the first delivery.
        bucketViewModel = ViewModelProvider(this).get(BucketViewModel::class.java)
        bucketViewModel.bucketViewStateLiveData.observe(viewLifecycleOwner, bucketViewStateListener)
        bucketViewModel.isLoadingLiveData.observe(viewLifecycleOwner, showLoadingListener)

        // The host must be a HomeActivity; this hard cast throws otherwise. The first callback
        // goes to decrementDish and the second to sendOrder, each receiving the dish argument
        // passed by the adapter.
        dishAdapter =
            DishBucketAdapter(
                (activity as HomeActivity).isLowMemoryDevice, {
                    bucketViewModel.decrementDish(it)
                }, {
                bucketViewModel.sendOrder(it)
            })
        requireView().dishesInOrder.apply {
            layoutManager = LinearLayoutManager(this@BucketFragment.context)
            addItemDecoration(
                DividerDecoration(
                    context,
                    R.dimen.margin_half
                )
            )
            adapter = dishAdapter
        }

        promocodeAdapter = PromocodesAdapter {
            bucketViewModel.selectPromocode(it)
        }
        requireView().promocodesList.apply {
            // Promo codes are laid out two per row.
            layoutManager = GridLayoutManager(this@BucketFragment.context, 2)
            adapter = promocodeAdapter
        }
    }

    override fun onResume() {
        super.onResume()

        // An orderStatus of 1 or 4 skips reloading the cart and shows the success screen instead.
        // Any other value reloads the cart: uploadBucket when a token is stored, updateBucket for
        // guests.
        if (UserPreferences.orderStatus == 1 || UserPreferences.orderStatus == 4) {
            (activity as? HomeActivity)?.showSuccessfulOrder()
            UserPreferences.checkoutStatus = false
        } else {
            if (UserPreferences.accessToken.isNotNullOrEmpty()) {
                bucketViewModel.uploadBucket()
            } else {
                bucketViewModel.updateBucket()
            }
        }

        // Runs 128 ms after resume on the main thread, so the promo field loses focus and the
        // keyboard is hidden after the resume pass completes; a view gone by then is skipped.
        Handler().postDelayed({
            if (view?.enterPromocod != null) {
                requireView().enterPromocod.clearFocus()
                hideKeyboard(
                    context!!,
                    requireView().enterPromocod
                )
            }
        }, 128)
    }


    private val showLoadingListener = Observer<Boolean> {
        when (it) {
            true -> showLoading()
            else -> hideLoading()
        }
    }

    /**
     * Each state calls one UI method. Writing null back at the end consumes the state, so a new
     * observer, such as after view recreation, does not replay one-shot states like
     * SendOrderViewState. That null write notifies this observer again, and the null check returns
     * early.
     */
    private var bucketViewStateListener = Observer<BucketViewState> { viewState ->
        Log.d(TAG, "viewState = $viewState")
        if (viewState == null) return@Observer
        when (viewState) {
            is ShowFilledBucketViewState -> showFilledBucket(
                viewState.order,
                viewState.available
            )
            is ShowEmptyBucketViewState -> showEmptyBucket()
            is SendOrderViewState -> sendOrder(viewState.id, viewState.onComplete)
            is DecrementViewState -> decrementDish(viewState.id, viewState.onComplete)
            is SetPromocodeViewState -> setPromocode(viewState.name)
            is UpdatePriceNotificationViewState -> updatePriceNotification(viewState.price)
            is ShowLoadPromoViewState -> showLoadPromo(viewState.show)
            is ShowPromocodeListViewState -> showPromocodeList(viewState.promos)
            is ClearPromoFieldViewState -> clearPromoField()
            is ShowPromocodeErrorViewState -> showPromocodeError(viewState.t)
            is ShowUnpaymentOrderViewState -> showUnpaymentOrder()
        }
        bucketViewModel.bucketViewStateLiveData.value = null
    }

    private fun showFilledBucket(
        order: OrderModel,
        available: AvailableModelRealm?
    ) {
        try {

            // Regular dishes and bonus dishes are shown in one list, regular ones first. A null
            // dishes collection counts as empty.
            val list: MutableList<DishOrderModel> = mutableListOf()
            list.addAll(order.dishes?.toList() ?: listOf())
            if (order.bonusDishes.isNotNullOrEmpty()) {
                list.addAll(order.bonusDishes!!.toList())
            }
            if (list.toList().isNotEmpty()) {
                hideAllContainers()
                requireView().filledBucketContainer.visibility = View.VISIBLE
                // Prices are compared after truncation to Int. For example, 500.7 and 500.2 both
                // become 500, so only the total is shown. Totals 600.0 and 540.0 differ, so 600 is
                // shown struck through above 540.
                if (order.total.toInt() == order.totalWithDiscount.toInt()) {
                    requireView().totalPriceCount.text =
                        order.total.toInt().toString() + " " + Html.fromHtml(" &#x20bd")
                    requireView().firstPriceCount.visibility = View.GONE
                } else {
                    requireView().firstPriceCount.text =
                        Html.fromHtml(" " + order.total.toInt() + " &#x20bd")
                    requireView().firstPriceCount.setPaintFlags(requireView().firstPriceCount.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
                    requireView().totalPriceCount.text =
                        order.totalWithDiscount.toInt().toString() + " " + Html.fromHtml(" &#x20bd")
                    requireView().firstPriceCount.visibility = View.VISIBLE
                }
                requireView().countTableWareTv.text = UserPreferences.countTableWare
                dishAdapter.setItems(list.toList())

                // A null availability model counts as unavailable: the error text is set to null
                // and the continue button is disabled.
                if (available?.available == true) {
                    requireView().errorMessage.visibility = View.GONE
                    requireView().continueOrder.setEnabled(true)
                } else {
                    requireView().errorMessage.visibility = View.VISIBLE
                    requireView().errorMessage.text = available?.description
                    requireView().continueOrder.setEnabled(false)

                }
                // With no applied code the available codes are requested. With one, the
                // applied-code panel is shown instead of the list.
                if (order.promocode.isNullOrEmpty()) {
                    bucketViewModel.updatePromoList()
                } else {
                    setPromocode(order.promocode!!)
                }
            } else {
                showEmptyBucket()
                showMessage("Не удалось заказать")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order history link is shown only to signed-in users.
     */
    private fun showEmptyBucket() {
        hideAllContainers()
        requireView().emptyBucketContainer.visibility = View.VISIBLE
        if (UserPreferences.accessToken.isNotNullOrEmpty()) {
            requireView().showHistoryOrdersContainer.visibility = View.VISIBLE
        } else {
            requireView().showHistoryOrdersContainer.visibility = View.GONE
        }
    }

    private fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Also hides the initial progress bar, so switching to any panel ends the loading state.
     */
    private fun hideAllContainers() {
        requireView().progressBarBucket.visibility = View.GONE
        requireView().emptyBucketContainer.visibility = View.GONE
        requireView().filledBucketContainer.visibility = View.GONE
        requireView().unpaymentContainer.visibility = View.GONE

    }

    /**
     * Forwards to the host activity; if the host is not a HomeActivity, nothing runs and
     * onComplete is never called.
     */
    fun sendOrder(id: String, onComplete: () -> Unit) {
        (activity as? HomeActivity)?.sendOrder(id, onComplete)
    }

    fun decrementDish(id: String, onComplete: () -> Unit) {
        (activity as? HomeActivity)?.decrementDish(id, onComplete)
    }

    fun showLoading() {
    }

    fun hideLoading() {
    }

    /**
     * An empty list hides the promo grid rather than showing an empty one.
     */
    fun showPromocodeList(promos: List<PromocodesModel>) {
        if (promos.isNotEmpty()) {
            requireView().promocodesList.visibility = View.VISIBLE
            promocodeAdapter.setItems(promos)
        } else {
            requireView().promocodesList.visibility = View.GONE
        }
    }

    /**
     * A null price leaves the bottom notification unchanged.
     */
    private fun updatePriceNotification(price: Int?) {
        if (price != null) {
            (activity as? HomeActivity)?.updateBottomNotification(price.toString())
        }
    }

    /**
     * The promo spinner takes the continue button's place, so the order cannot be continued while
     * a code is being checked.
     */
    private fun showLoadPromo(show: Boolean) {
        if (show) {
            requireView().progressBucketPromo.visibility = View.VISIBLE
            requireView().continueOrder.visibility = View.GONE
        } else {
            requireView().progressBucketPromo.visibility = View.GONE
            requireView().continueOrder.visibility = View.VISIBLE
        }
    }

    private fun setUiListeners() {
        requireView().showMenu.setOnClickListener {
            (activity as? HomeActivity)?.showMenu()
        }

        requireView().showHistoryOrders.setOnClickListener {
            HistoryScreen.launch(context!!)
        }

        // The displayed text is the source of the current count. Values below 1 are rejected: from
        // "1" the result 0 is ignored. Each accepted change is saved to UserPreferences, shown on
        // screen and passed to the view model.
        requireView().decrementTableWare.setOnClickListener {
            val decValue = requireView().countTableWareTv.text.toString().toInt() - 1
            if (decValue > 0) {
                UserPreferences.setCountTableWare(decValue)
                requireView().countTableWareTv.text = decValue.toString()
                bucketViewModel.setTableWare(decValue)
            }
        }

        // Unlike decrement, there is no upper bound on the count.
        requireView().incrementTableWare.setOnClickListener {
            val incValue = requireView().countTableWareTv.text.toString().toInt() + 1
            UserPreferences.setCountTableWare(incValue)
            requireView().countTableWareTv.text = incValue.toString()
            bucketViewModel.setTableWare(incValue)
        }

        // The failure callback clicks deletePromocode. In this class that button gets its listener
        // only in setPromocode, so the click resets the code only after a code has been shown.
        requireView().applyPromoBucket.setOnClickListener {
            if (UserPreferences.accessToken.isNotNullOrEmpty()) {
                hideKeyboard()
                if (requireView().enterPromocod != null) {
                    bucketViewModel.checkPromocode(
                        requireView().enterPromocod.text.toString(),
                        {
                            setPromocode(it)
                        },
                        {
                            requireView().deletePromocode.performClick()
                        })
                }
            } else {
                LoginActivity.launch(context!!)
            }
        }
        if (requireView().enterPromocod != null) {
            // Only IME_ACTION_DONE is consumed by returning true. Other editor actions return
            // false and keep their default handling.
            requireView().enterPromocod.setOnEditorActionListener { view, actionId, event ->

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (UserPreferences.accessToken.isNotNullOrEmpty()) {
                        hideKeyboard()
                        bucketViewModel.checkPromocode(
                            view.text.toString(),
                            {
                                setPromocode(it)
                            },
                            {
                                requireView().deletePromocode.performClick()
                            })
                    } else {
                        LoginActivity.launch(context!!)
                    }
                    true
                } else {
                    false
                }
            }
        }

        if (requireView().enterPromocod != null) {
            requireView().enterPromocod.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // The apply button appears only for input longer than three characters. For
                    // example, "ABCD" shows it and "ABC" hides it.
                    if (requireView().enterPromocod.text.toString().length > 3) {
                        requireView().applyPromoBucket.visibility = View.VISIBLE

                    } else {
                        requireView().applyPromoBucket.visibility = View.GONE

                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

            })

            // Guests who tap the field are sent to log in.
            requireView().enterPromocod.setOnClickListener {
                if (UserPreferences.accessToken.isNullOrEmpty()) {
                    LoginActivity.launch(context!!)
                }
            }
        }


        // Signed-in users go on to order registration; guests go to LoginActivity.
        requireView().continueOrder.setOnClickListener {
            if (UserPreferences.accessToken.isNotNullOrEmpty()) {
                OrderRegistrationScreen.launch(requireContext())
            } else {
                LoginActivity.launch(context!!)
            }
        }

        // Debug builds only: lets the order be continued despite an availability error
        requireView().errorMessage.setOnLongClickListener {
            if (BuildConfig.BUILD_TYPE == "debug") {
                if (UserPreferences.accessToken.isNotNullOrEmpty()) {
                    OrderRegistrationScreen.launch(requireContext())
                } else {
                    LoginActivity.launch(context!!)
                }
            }
            true
        }
    }

    /**
     * Swaps the entry field for the applied-code panel. It rebinds the delete listener on each
     * call, so only one listener is ever attached.
     */
    fun setPromocode(name: String) {
        if (requireView().enterPromocod != null) {
            requireView().enterPromocod.visibility = View.GONE
        }
        requireView().divider.visibility = View.GONE
        requireView().filledPromoContainer.visibility = View.VISIBLE
        requireView().promoselfText.text = name
        requireView().promocodeRegisterContainer.visibility = View.GONE



        // Restores the entry UI the same way clearPromoField does, but also tells the view model
        // to remove the code from the order.
        requireView().deletePromocode.setOnClickListener {
            requireView().promoselfText.text = ""
            if (requireView().enterPromocod != null) {
                requireView().enterPromocod.setText("")
            }
            if (requireView().enterPromocod != null) {
                requireView().enterPromocod.visibility = View.VISIBLE
            }
            requireView().divider.visibility = View.VISIBLE
            requireView().filledPromoContainer.visibility = View.GONE
            requireView().promocodeRegisterContainer.visibility = View.VISIBLE
            bucketViewModel.unsetPromocode()
        }
    }

    /**
     * Resets only the screen. Unlike the delete listener, it leaves the view model untouched,
     * which suits a code the server rejected.
     */
    fun clearPromoField() {
        requireView().promoselfText.text = ""
        if (requireView().enterPromocod != null) {
            requireView().enterPromocod.setText("")
        }
        if (requireView().enterPromocod != null) {
            requireView().enterPromocod.visibility = View.VISIBLE
        }
        requireView().divider.visibility = View.VISIBLE
        requireView().filledPromoContainer.visibility = View.GONE
        requireView().promocodeRegisterContainer.visibility = View.VISIBLE

    }

    /**
     * When the error cannot be parsed, the id falls back to -1 and the message to null. The field
     * is cleared in both cases.
     */
    fun showPromocodeError(t: Throwable) {
        val error = parseHttpError(t)
        showError(error?.id ?: -1, error?.message, null)
        clearPromoField()
    }

    fun showUnpaymentOrder() {
        hideAllContainers()
        requireView().unpaymentContainer.visibility = View.VISIBLE

        // Listeners are rebound each time this state arrives; setting a new listener replaces the
        // old one.
        requireView().payOrder.setOnClickListener {
            CardPaymentScreen.launch(requireContext())
        }
        // Resets the saved order id, the status and the tableware count to 1, then clears stored
        // order data. It then reloads the cart, which posts a new state for the observer.
        requireView().deleteOrder.setOnClickListener {
            UserPreferences.orderId = ""
            UserPreferences.orderStatus = 0
            UserPreferences.setCountTableWare(1)
            bucketViewModel.clearOrderDataBase()
            bucketViewModel.updateBucket()
        }
    }

    fun openPaymentOrder() {
        AddCardScreen.launch(requireContext())
    }


    /**
     * Uses the continue button's window token, since any attached view in the window works. The
     * hard cast assumes the service exists, and a null activity also makes it throw.
     */
    fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(requireView().continueOrder.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
