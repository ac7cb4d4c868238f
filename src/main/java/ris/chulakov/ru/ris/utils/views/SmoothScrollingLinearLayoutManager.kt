/*
 * A LinearLayoutManager whose smooth scrolls use getSmoothScroller, which takes
 * MILLISECONDS_PER_INCH divided by densityDpi per pixel, for example 300/420 ≈ 0.71 ms at 420 dpi.
 */
package ris.chulakov.ru.ris.utils.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class SmoothScrollingLinearLayoutManager(
    private val mContext: Context?,
    orientation: Int,
    reverseLayout: Boolean
): LinearLayoutManager(mContext, orientation, reverseLayout) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        // A null mContext throws NullPointerException here.
        val smoothScroller = getSmoothScroller(mContext!!)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
