/*
 * Shows the details of one past order. The order id is read from the arguments when the view is
 * created. Each resume shows a spinner and fetches the order; when its payment type is the
 * online-payment label, payment info is fetched as well and written over the payment text. setUi
 * fills the date, address and contacts, totals, rating stars and dish list, and wires a repeat
 * button that checks the local Realm cart first. Every subscription goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package ris.chulakov.ru.ris.ui.profile.history

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.disposables.CompositeDisposable
import io.realm.realmDelegate

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_order_detail.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.HistoryOrder
import ris.chulakov.ru.ris.models.OpderPayInfo
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.profile.FeedbackScreen
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.parseDateAndTime
import ris.chulakov.ru.ris.utils.parseDishCounter
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class OrderDetailFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_order_detail

    /**
     * The shared use-case object is cast to DictionaryUsecases, because the order, payment-info
     * and repeat calls below are taken from that type.
     */
    val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    /**
     * Holds every request started on this screen, including those from repeated resumes and from
     * the repeat button, so onDestroy can dispose them together.
     */
    private var disposables = CompositeDisposable()
    private val realm by realmDelegate()

    private var orderAdapter: OrderDishAdapter? = null

    private var rate = -1
    /**
     * Filled from the arguments in onViewCreated; it stays null when no id was passed.
     */
    private var idOrder: String? = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // получаем id заказа
        idOrder = arguments?.getString(Extras.ORDER_ID, null)
    }

    override fun onResume() {
        super.onResume()
        // This uses view!!, so it relies on onViewCreated having run, which the fragment lifecycle
        // guarantees before resume.
        view!!.progressOrderDetail.visibility = View.VISIBLE
        uploadOrder(idOrder)
    }

    /**
     * With a null or empty id nothing is requested, and the spinner shown by onResume stays
     * visible.
     */
    private fun uploadOrder(idOrder: String?) {
        if (idOrder.isNotNullOrEmpty()) {
            disposables.add(
                    usecases.getHistoryOrder(idOrder!!)
                            .subscribe({
                                // Only this exact payment-type string triggers the second request
                                // for card and payment details.
                                if (it.paymentType == "Онлайн оплата") {
                                    disposables.add(
                                            usecases.getOrderPayInfo(idOrder)
                                                    .subscribe({ payInfo ->
                                                        setPayInfo(payInfo)
                                                        // The success and error branches both hide the
                                                        // spinner, so a failed payment-info request still
                                                        // reveals the order itself.
                                                        view!!.progressOrderDetail.visibility = View.GONE
                                                        view!!.parentOrderContainer.visibility = View.VISIBLE
                                                    }, {
                                                        view!!.progressOrderDetail.visibility = View.GONE
                                                        view!!.parentOrderContainer.visibility = View.VISIBLE
                                                    })
                                    )
                                } else {
                                    view!!.progressOrderDetail.visibility = View.GONE
                                    view!!.parentOrderContainer.visibility = View.VISIBLE
                                }
                                // setUi also writes paymentOrderDetail, and setPayInfo writes it
                                // too; whichever of them runs last decides the text shown.
                                setUi(it)
                            }, {
                                // On failure the container is still made visible, but its views
                                // keep whatever they held before.
                                it.printStackTrace()
                                view!!.progressOrderDetail.visibility = View.GONE
                                view!!.parentOrderContainer.visibility = View.VISIBLE
                            })
            )
        }
    }

    /**
     * Filled on each repeat-button click with the first OrderModel stored in Realm, and read
     * straight after to decide whether to confirm.
     */
    var cartOrder: OrderModel? = null

    // устанавливаем значения
    private fun setUi(order: HistoryOrder) {
        view!!.dateOrderDetail.text =
                parseDateAndTime(order.created).toUpperCase()

        // The first line keeps everything up to the first comma plus the next character. "City,
        // Street 1" becomes "City, " and "Street 1"; an address without a comma goes whole to the
        // second line.
        val cut = order.clientAddress.indexOf(",").let { if (it < 0) 0 else it + 2 }
        val info = StringBuilder()
                .append(order.clientAddress.take(cut))
                .append('\n')
                .append(order.clientAddress.drop(cut))
                .toString()

        // The phone number and name come from the current user's preferences, not from the order;
        // the address is the two-line text built above.
        view!!.userInfoOrderDetail.text = String.format(
                resources.getString(R.string.user_info_placeholder),
                info,
                UserPreferences.phoneNumber,
                UserPreferences.userName)

        // parseDishCounter chooses the string resource from the dish count; if the total is a
        // floating value, toInt drops the fraction, so 1234.9 shows as 1234.
        view!!.countOrderDetail.text = String.format(
                resources.getString(parseDishCounter(order.dishes.size)),
                order.dishes.size,
                order.totalWithDiscount.toInt()
        )

        view!!.paymentOrderDetail.text = order.paymentType

        // When a mark exists, fillStar shows it and locks the stars. When there is none,
        // setEmptyStar gets the order id so a tap can open feedback.
        val mark = order.mark
        mark?.run {
            fillStar(mark)
        } ?: run {
            setEmptyStar(order.id)
        }

        // setup list
        orderAdapter = OrderDishAdapter(checkLowMemory())
        // The adapter receives the low-memory flag from checkLowMemory.
        view!!.listOrderDetail.run {

            adapter = orderAdapter
            layoutManager = LinearLayoutManager(this@OrderDetailFragment.context)
        }
        orderAdapter?.setItems(order.dishes)

        // On success, repeatOrderStatus is set before the screen closes. On error the failure is
        // only logged and the screen stays open.
        var repeat = {
            disposables.add(usecases.repeatOrder(order.id)
                    .subscribe({
                        UserPreferences.repeatOrderStatus = Consts.REPEAT_ORDER
                        finish()
                    }) {
                        it.printStackTrace()
                    })
        }

        // кнопка повторить заказ
        view!!.repeatOrderDetail.setOnClickListener {

            // The read runs inside a transaction. If it throws, an open transaction is cancelled
            // before rethrowing, so Realm is not left mid-transaction.
            try {
                realm.beginTransaction()
                cartOrder = realm.where(OrderModel::class.java)
                    .findFirst()
                realm.commitTransaction()
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }

            // A non-empty local cart needs a yes from the user before repeating; "no" only closes
            // the dialog. With no cart or no dishes, the order repeats at once.
            if (cartOrder != null && cartOrder!!.dishes.isNotNullOrEmpty()) {
                AlertDialog.Builder(requireContext(), R.style.DarkThemeDialogCustom)
                        .setMessage(R.string.alert_repeat_order)
                        .setPositiveButton(R.string.yes) { dialogInterface: DialogInterface, i: Int ->
                            repeat()
                        }
                        .setNegativeButton(R.string.no) { dialogInterface: DialogInterface, i: Int -> }
                        .create()
                        .show()
            } else {
                repeat()
            }
        }
    }

    // устанавливаем инфо по оплате
    private fun setPayInfo(payInfo: OpderPayInfo) {
        // Formats as two-digit day, two-digit month and four-digit year separated by dots.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // A null or empty value becomes "..." so each placeholder slot still gets text.
        val colShort: (String?) -> String? = { s -> if (s.isNotNullOrEmpty()) s!! else "..." }
        val colDate: (Date?) -> String = { date -> if (date != null) dateFormat.format(date) else "..." }
        // The total string is parsed as a double and truncated, so "1499.50" becomes 1499. Text
        // that cannot be parsed throws, is logged, and yields "...".
        val pay: (String?) -> String = {
            try {
                String.format(
                        resources.getString(R.string.price_placeholder),
                        it?.toDouble()?.toInt()
                )

            } catch (e: Exception) {
                e.printStackTrace()
                "..."
            }
        }

        // The five values fill the placeholder in this order: id, payment date, total, card number
        // and card holder.
        view!!.paymentOrderDetail.text = String.format(
                resources.getString(R.string.additional_pay_info_placeholder),
                colShort(payInfo.userFriendlyId),
                colDate(payInfo.paymentDatetime),
                pay(payInfo.total),
                colShort(payInfo.cardNumber),
                colShort(payInfo.cardHolder)
        )
    }

    /**
     * Returns true when the device reports under 400,000,000 bytes of available memory.
     */
    private fun checkLowMemory(): Boolean {
        val memInfo = ActivityManager.MemoryInfo()
        (activity?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memInfo)

        return memInfo.availMem < 400_000_000
    }

    // оценить заказ
    private fun setEmptyStar(idOrder: String?) {
        // The tap opens FeedbackScreen for this order id, so an unrated order can be rated from
        // here.
        view!!.markOrderContainer.setOnClickListener {
            FeedbackScreen.launch(requireContext(), null, idOrder)
        }

        view!!.markTitleOrderDetail.visibility = View.VISIBLE

        view!!.firstStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        view!!.secondStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        view!!.thirdStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        view!!.fourthhStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        view!!.fifthStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
    }

    // показываем выставленную оценку
    private fun fillStar(mark: Int) {
        // All five stars are reset to empty first, so only the first mark stars end up filled; for
        // example, mark 3 fills the first, second and third.
        setEmptyStar(null)

        view!!.markTitleOrderDetail.visibility = View.GONE
        // The feedback listener set by setEmptyStar is replaced with a no-op, so tapping a rated
        // order does nothing.
        view!!.markOrderContainer.setOnClickListener { }

        // The first star is filled for any mark, including values below 1.
        view!!.firstStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
        if (mark > 1) {
            view!!.secondStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
        }
        if (mark > 2) {
            view!!.thirdStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
        }
        if (mark > 3) {
            view!!.fourthhStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
        }
        if (mark > 4) {
            view!!.fifthStarOrder.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
        }
    }

    override fun onDestroy() {
        // Disposing stops every pending request, so no callback calls view!! after the fragment is
        // destroyed.
        disposables.dispose()
        super.onDestroy()
    }
}
