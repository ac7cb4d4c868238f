/*
 * Feeds a pager with one ImageViewFragment per photo string, or with a single page built from null
 * when the photo list is empty.
 */
package ris.chulakov.ru.ris.ui.restaurants

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PhotoViewPagerAdapter(
    fm: FragmentManager,
    private val photoList: List<String>
) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return if (photoList.isNotEmpty()) {
            ImageViewFragment.newInstance(photoList[position])
        } else {
            ImageViewFragment.newInstance(null)
        }
    }

    override fun getCount(): Int {
        // An empty list still yields one page, so getItem(0) builds a fragment with a null photo;
        // three photos give three pages.
        return if (photoList.isEmpty()) 1 else photoList.size
    }
}
