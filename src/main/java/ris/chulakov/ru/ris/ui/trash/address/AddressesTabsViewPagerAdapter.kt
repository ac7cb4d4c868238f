/*
 * Supplies the two tabs of the address screen to a pager: the address-entry fragment passed in and
 * a new map fragment, each with a title. Titles and page factories are matched by index, and
 * construction fails if their counts differ.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.utils.CachingFragmentStatePagerAdapter

internal class AddressesTabsViewPagerAdapter(
        context: Context,
        fragmentManager: FragmentManager,
        fragmentAdress: NewUserAdressFragment = NewUserAdressFragment()
) : CachingFragmentStatePagerAdapter(fragmentManager = fragmentManager) {

    internal val titles: List<CharSequence> = listOf(
            context.getText(R.string.my_location_title),
            context.getText(R.string.title_screen_map_restaurants)
    )

    /**
     * Each page is built by a lambda when requested. The first lambda returns the same fragment
     * instance on every call.
     */
    private val pages: List<() -> Fragment> = listOf({ fragmentAdress },
            { MapAddAddressFragment() })

    override val pagesCount: Int

    init {
        pagesCount = pages.size
        if (pages.size != titles.size || pages.size != titles.size) {
            throw IllegalStateException("Titles: ${titles.size}; Pages: ${pages.size}; UNACCEPTABLE!!!!11")
        }
    }

    override fun getItem(position: Int): Fragment {
        // Only positions 0 and 1 exist; any other index throws from the list lookup.
        return pages[position].invoke()
    }
}
