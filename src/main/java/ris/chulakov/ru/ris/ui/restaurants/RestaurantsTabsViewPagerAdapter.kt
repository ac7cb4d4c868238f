/*
 * Supplies a caching fragment state pager with two tabbed restaurant screens, a list and a map,
 * each paired with a localized title by index. Pages are stored as factories, so getItem builds a
 * new fragment on every call, and a page/title count mismatch fails construction.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.utils.CachingFragmentStatePagerAdapter

internal class RestaurantsTabsViewPagerAdapter(context: Context, fragmentManager: FragmentManager):
        CachingFragmentStatePagerAdapter(fragmentManager) {

    /**
     * Order here must match the title order below, since getItem and titles share one index.
     */
    private val pages = listOf({ ListRestaurantFragment() }, { MapRestaurantFragment() })

    internal val titles: List<CharSequence> =
            listOf(context.getText(R.string.title_screen_list_restaurants), context.getText(R.string.title_screen_map_restaurants))

    init {
        if (pages.size != titles.size || pages.size != titles.size) {
            throw IllegalStateException("Titles: ${titles.size}; Pages: ${pages.size}; UNACCEPTABLE!!!!11")
        }
    }

    override val pagesCount = pages.size

    override fun getItem(position: Int): Fragment = pages[position]()

}
