/*
 * Drives the delivery step of an order: the user picks a shipment type (restaurant pickup or home
 * delivery), a delivery time, a restaurant or a saved address, a comment and a no-callback flag,
 * and each choice is written into UserPreferences before moving on to the payment screen. When the
 * view is created, shipment types load first and delivery times load after them. Each resume
 * redraws the pickup or home section and the total price, or closes the screen when orderStatus is
 * 1 to 5. The two Disposable fields and the UserPreferences values are shared by all of these
 * callbacks.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText

import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.realmDelegate

import kotlinx.android.synthetic.main.fragment_order_registration.*
import kotlinx.android.synthetic.main.fragment_order_registration.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.mapAdresses
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.trash.address.NewAddressScreen
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class OrderRegistrationFragment : MvpBaseFragment() {
    /**
     * Holds the shipment-type subscription first, and is then reassigned by getTime to the
     * delivery-time subscription; onDestroy disposes whichever one it holds last.
     */
    var disposable: Disposable?=null
    /**
     * Subscription from the latest setHomeUi call; each call replaces it.
     */
    var disposableAddresses: Disposable?=null
    /**
     * Set by setOrderPrice from the first stored OrderModel; only totalWithDiscount is read from
     * it.
     */
    private var order: OrderModel? = null
    override val layoutResId: Int = R.layout.fragment_order_registration
    val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val realm: Realm by realmDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.continueToPayment).setOnClickListener {
            val userComment = view.findViewById<EditText>(R.id.commentByOrder)
            // The comment is saved to UserPreferences before the payment screen is launched.
            UserPreferences.userComment = userComment.text.toString()
            PaymentOrderScreen.launch(requireContext())
        }
        setDefaultSpiners()

    }

    override fun onResume() {
        super.onResume()

        // Any status outside 1..5, including 0 or 6, redraws the screen; a status from 1 to 5
        // closes it.
        if (UserPreferences.orderStatus !in 1..5) {
            // Pickup is drawn when isDeliveryHome is false, and home delivery otherwise.
            if (!UserPreferences.isDeliveryHome) {
                setRestaurantUi()
            } else if (UserPreferences.isDeliveryHome) {
                setHomeUi()
            }
            setOrderPrice()
            // The stored flag follows the checkbox on every resume, before the listener is
            // attached again. From then on it only changes through the checkbox.
            UserPreferences.doNotCallBack = doNotCallBack.isChecked
            doNotCallBack.setOnCheckedChangeListener { _, isChecked ->
                UserPreferences.doNotCallBack = isChecked
            }
        } else finish()
    }

    override fun onPause() {
        super.onPause()
        // The listener is removed so that a checkbox state restored while paused does not
        // overwrite the preference; onResume copies the value once and then attaches the listener
        // again.
        doNotCallBack.setOnCheckedChangeListener(null)
    }

    private fun setDefaultSpiners() {

        // Only called after the shipment-type request finishes, on success or on failure, so
        // delivery times always load second.
        fun getTime() {
            try {
                selectTimeContainer.setOnClickListener {
                    selectTimeSpiner.performClick()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            disposable = usecases.getDeliveryTimes()
                    .subscribe({
                        // The `!!` throws if the fragment is detached when the response arrives.
                        val arrayAdapter = ArrayAdapter(context!!, R.layout.item_delivery_way, it)
                        requireView().selectTimeSpiner.adapter = arrayAdapter
                        requireView().selectTimeSpiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // The spinner also reports its initial position once the adapter
                                // is set, so the first time in the list is stored without a tap.
                                UserPreferences.timeDelivery = it[position]
                            }

                            override fun onNothingSelected(p0: AdapterView<*>?) {
                            }
                        }
                        disposable?.dispose()
                    }, {
                        it.printStackTrace()
                        val error = parseHttpError(it)
                        showError(error?.id ?: -1, error?.message, it)
                        disposable?.dispose()
                    })
        }

        deliveryWayContainer.setOnClickListener {
            deliveryWaySpiner.performClick()
        }
        disposable = usecases.getShipmentType().subscribe({
            // Names stay in the same order as the model list, so a spinner position indexes both
            // lists.
            val groupList = it.map { it.name }
            try {
                val arrayAdapter = ArrayAdapter(requireContext(), R.layout.item_delivery_way, groupList)
                deliveryWaySpiner.adapter = arrayAdapter
                // Position 0 is taken as home delivery and position 1 as pickup. For example,
                // isDeliveryHome set to true selects the first type.
                if (UserPreferences.isDeliveryHome) deliveryWaySpiner.setSelection(0)
                else
                    deliveryWaySpiner.setSelection(1)

                deliveryWaySpiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val item = groupList[position]
                        // Stores the payment types and id of the chosen shipment type for later
                        // steps.
                        UserPreferences.paymentWays = it[position].paymentTypes
                        UserPreferences.shipmentType = it[position].id
                        // The UI is chosen by whether the type name contains the substring
                        // "ресторан"; every other name is shown as home delivery.
                        if (item.contains("ресторан")) {
                            setRestaurantUi()
                        } else setHomeUi()
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) = Unit
                }
                // Sits inside the try, so an exception while building the spinner also skips
                // loading the delivery times.
                getTime()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, {
            // On failure the times are still requested, and the error is shown with id -1 when
            // parseHttpError returns null.
            getTime()
            val error = parseHttpError(it)
            showError(error?.id ?: -1, error?.message, it)
            it.printStackTrace()
        })

    }

    fun setRestaurantUi() {
        // Clears any stored home address so that pickup does not carry one forward. Continue is
        // always enabled here.
        UserPreferences.deliveryAdress = null
        UserPreferences.isDeliveryHome = false
        requireView().fromRestaurantContainer.visibility = View.VISIBLE
        requireView().toHomeContainer.visibility = View.GONE
        requireView().continueToPayment.isEnabled = true

        setRestaurantView()
        // The restaurant picked there is read back through selectedRestaurantId when this screen
        // resumes.
        restaurantContainer.setOnClickListener { SelectRestaurantScreen.launch(requireContext()) }
    }

    private fun setRestaurantView() {
        try {
            // A non-empty saved id selects the restaurant with that id; otherwise the first stored
            // one is used. `first` throws when no id matches, and `[0]` throws on an empty list;
            // the catch then leaves the labels and restaurantDelivery unchanged.
            val item = if (UserPreferences.selectedRestaurantId != null && UserPreferences.selectedRestaurantId.isNotNullOrEmpty()) {
                RestaurantModel.findAll(realm).first { it.id == UserPreferences.selectedRestaurantId }
            } else {
                RestaurantModel.findAll(realm)[0]
            }
            requireView().restName.text = item?.name
            requireView().restAddress.text = item?.address
            UserPreferences.restaurantDelivery = item?.id
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setHomeUi() {
        UserPreferences.isDeliveryHome = true
        requireView().fromRestaurantContainer.visibility = View.GONE
        requireView().toHomeContainer.visibility = View.VISIBLE
        requireView().addHomeAdress.setOnClickListener { NewAddressScreen.launch(requireContext(), null) }

        // Continue stays disabled until the address list arrives non-empty. If the request fails
        // it stays disabled.
        requireView().continueToPayment.isEnabled = false
        // Every call starts a new request and overwrites the previous handle.
        disposableAddresses = usecases.getUserAddressList()
                .subscribe({
                    try {
                        if (it.isEmpty()) {
                            requireView().selectedAddressContainer.visibility = View.GONE
                            requireView().continueToPayment.isEnabled = false
                        } else {
                            requireView().continueToPayment.isEnabled = true
                            requireView().selectedAddressContainer.visibility = View.VISIBLE
                            requireView().selectedAddressContainer.setOnClickListener {
                                requireView().selectedAddressSpinner.performClick()
                            }
                            val adressList = mapAdresses(it)
                            // On API 23 the spinner shows the addresses in reverse order
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                                adressList.reverse()
                            }
                            val arrayAdapter = ArrayAdapter(requireContext(), R.layout.item_delivery_way, adressList)

                            requireView().selectedAddressSpinner.adapter = arrayAdapter
                            requireView().selectedAddressSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    val item = adressList[position]
                                    // This maps the spinner position back into the original list.
                                    // With 3 addresses on API 23, position 0 gives index 3 - 0 - 1
                                    // = 2, the last original entry.
                                    val index = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) it.size - position - 1 else position
                                    requireView().nameAddress.text = it[index].name
                                    // The chosen address id is what later steps find in
                                    // deliveryAdress.
                                    UserPreferences.deliveryAdress = it[index].id
                                }

                                override fun onNothingSelected(p0: AdapterView<*>?) = Unit
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs after either branch, so a single emission ends the subscription.
                    disposableAddresses?.dispose()
                }, {
                    try {
                        // The error path only hides the address picker; no message is shown.
                        requireView().selectedAddressContainer.visibility = View.GONE
                        disposableAddresses?.dispose()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
    }

    private fun setOrderPrice() {
        // The read runs inside a transaction. On any failure the transaction is cancelled and the
        // error is rethrown into onResume.
        order = try {
            realm.beginTransaction()
            val model = realm.where(OrderModel::class.java).findFirst()
            realm.commitTransaction()
            model
        } catch (e: Throwable) {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            throw e
        }

        // Appends the ruble sign entity to the total. If no OrderModel is stored, the text starts
        // with "null".
        requireView().totalPriceSecondStep.text = "${order?.totalWithDiscount} ${Html.fromHtml(" &#x20bd")}"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes both subscriptions in case a request is still running when the fragment is
        // destroyed.
        disposable?.dispose()
        disposableAddresses?.dispose()
    }


}
