package ris.chulakov.ru.ris.ui.trash.order

import android.os.Bundle

import androidx.annotation.LayoutRes

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment

class OrderSucsessfulFragment : MvpBaseFragment() {

    @LayoutRes
    override val layoutResId: Int = R.layout.fragment_order_sucsesful

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating this screen resets the stored order state: checkout off, order id emptied,
        // status 6, tableware count 1.
        UserPreferences.checkoutStatus = false
        UserPreferences.orderId = ""
        UserPreferences.orderStatus = 6
        UserPreferences.setCountTableWare(1)
    }
}
