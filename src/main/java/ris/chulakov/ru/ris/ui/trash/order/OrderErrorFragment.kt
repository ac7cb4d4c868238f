/*
 * Fragment whose only behaviour is supplying the order-error layout to the shared base fragment.
 */
package ris.chulakov.ru.ris.ui.trash.order

import androidx.annotation.LayoutRes

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment

class OrderErrorFragment : MvpBaseFragment() {

    @LayoutRes
    override val layoutResId: Int = R.layout.fragment_error_order

}
