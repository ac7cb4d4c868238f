/*
 * Restaurant section screen with tabs over a view pager whose pages come from
 * RestaurantsTabsViewPagerAdapter. Each onStart rebuilds the adapter, links the tab layout to the
 * pager and names each tab from the adapter's titles. It then moves to page 1 when the deep-link
 * handler asked for the map screen.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.os.Bundle

import butterknife.bindView

import com.google.android.material.tabs.TabLayout

import androidx.viewpager.widget.ViewPager

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.DeepLinkNavigationHandler
import ris.chulakov.ru.ris.ui.base.BaseFragment

class RestaurantsFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_restaurant

    private val tabLayout: TabLayout by bindView(R.id.tablayout)
    private val viewPager: ViewPager by bindView(R.id.viewpager)

    private lateinit var adapter: RestaurantsTabsViewPagerAdapter

    override val titleResId: Int = R.string.title_screen_restaurants

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        initViewPager()
        initTabs()

        // Only the value "map" changes the start page; null or any other value leaves the pager on
        // its first page.
        val screen = DeepLinkNavigationHandler.additionalScreen ?: "list"

        if (screen == "map") {
            // Passing false switches page without the scroll animation.
            viewPager.setCurrentItem(1, false)
        }
    }

    private fun initViewPager() {
        try {
            if (activity != null) {
                adapter = RestaurantsTabsViewPagerAdapter(activity!!, childFragmentManager)
                // Keeps up to two pages on each side of the current one alive instead of
                // recreating them while swiping.
                viewPager.offscreenPageLimit = 2
                viewPager.adapter = adapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initTabs() {
        tabLayout.setupWithViewPager(viewPager)
        // More than three tabs make the tab strip scrollable instead of fixed.
        if (adapter.count > 3) {
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
        for (position in 0..adapter.count - 1) {
            tabLayout.getTabAt(position)?.text = adapter.titles[position]
        }
    }

}
