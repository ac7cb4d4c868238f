/*
 * Hosts the delivery-address tabs. Once the view exists, it reads an optional address id from its
 * arguments and passes it to a new address-entry fragment. That fragment is then placed in a pager
 * with tabs. initViewPager must run before initTabs, because initTabs reads the adapter that
 * initViewPager creates.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_delivery_address.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class DeliveryAddressFragment : BaseFragment() {

    private lateinit var adapter: AddressesTabsViewPagerAdapter

    override val layoutResId = R.layout.fragment_delivery_address

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val addressExtra = arguments?.getString(Extras.ADDRESS_ID, null)
        initViewPager(addressExtra)
        initTabs()
    }
    private fun initViewPager(address: String?) {

        val fragAddress = NewUserAdressFragment()
        // The id is forwarded only when it is non-empty, so a missing or empty id leaves the
        // address fragment without arguments.
        if (address.isNotNullOrEmpty()) {
            fragAddress.arguments = Bundle().apply {
                putString(Extras.ADDRESS_ID, address ?: "")
            }
        }

        adapter = AddressesTabsViewPagerAdapter(requireContext(), childFragmentManager, fragAddress)

        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
        viewpagerAddress.offscreenPageLimit = 2
        viewpagerAddress.adapter = adapter
    }

    @SuppressLint("RestrictedApi")
    private fun initTabs() {
        tablayoutAddress.setupWithViewPager(viewpagerAddress)

        // The adapter has two pages, so this check fails and the tabs keep their default mode.
        if (adapter.count > 3) {
            tablayoutAddress.tabMode = TabLayout.MODE_SCROLLABLE
        }

        (0 until adapter.count).forEach {
            // Runs after setupWithViewPager and overwrites each tab's text with the adapter title
            // at the same index.
            tablayoutAddress.getTabAt(it)?.text = adapter.titles[it]
        }
    }
}
