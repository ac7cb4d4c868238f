/*
 * Each frame, onDrawOver finds the header that owns the first visible row, gets its view through
 * headerViewFor, shifts it up by any push from the next header, and records headerBottom. The
 * touch listener set up in init reads header and headerBottom, so presses are intercepted only
 * after a draw has produced a header.
 */
package ris.chulakov.ru.ris.ui.menu

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of the list drawn over the list's top edge, pushed up
 * by the next section's header as it arrives. A tap on that drawn header calls onHeaderClicked.
 * The header is a view holder of the list's own adapter, bound to the header's position.
 */
class HeaderItemDecoration(
        private val parent: RecyclerView,
        private val isHeader: (itemPosition: Int) -> Boolean,
        private val onHeaderClicked: () -> Unit
) : RecyclerView.ItemDecoration() {

    /**
     * Adapter position and holder of the last built header, reused across frames so the header is
     * not created and bound again each draw; null when no header lies at or above the top row.
     */
    private var header: Pair<Int, RecyclerView.ViewHolder>? = null
    /**
     * Bottom edge of the header as last drawn, in the list's coordinates; 0 until the first draw.
     */
    private var headerBottom = 0

    init {
        parent.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // With paddingTop 0, no push and a 48 px header, a touch at y = 40 is taken and one at
            // y = 60 goes to the list.
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean =
                    header != null && event.y <= headerBottom

            // Once the press is taken, its release comes here, not to onInterceptTouchEvent.
            override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {
                // Any release after an intercepted press fires the callback, even if the finger
                // has moved off the header.
                if (event.action == MotionEvent.ACTION_UP) onHeaderClicked()
            }
        })
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // An empty list has no child at 0, so nothing is drawn and the cached header is kept.
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        // A top row with no adapter position skips the frame.
        if (topPosition == RecyclerView.NO_POSITION) return
        // Dropping the cache here also stops touches from being intercepted.
        val headerView = headerViewFor(topPosition) ?: run {
            header = null
            return
        }
        // The line where the drawn header's bottom meets the content; the row straddling it is the
        // one that can push the header.
        val contactPoint = headerView.bottom + parent.paddingTop
        val nextChild = (0 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull {
            it.bottom > contactPoint && it.top <= contactPoint
        }
        val nextPosition = nextChild?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        // Only a different row that is itself a header pushes: a 48 px header with the next
        // header's top at 30 gives offset 30 - 48 = -18.
        val offset = if (nextChild != null && nextPosition != RecyclerView.NO_POSITION && nextPosition != topPosition
                && isHeader(nextPosition)) nextChild.top - headerView.height else 0
        canvas.save()
        canvas.translate(0f, (parent.paddingTop + offset).toFloat())
        headerView.draw(canvas)
        canvas.restore()
        // With that -18 offset and paddingTop 0, the header covers y up to 0 - 18 + 48 = 30.
        headerBottom = parent.paddingTop + offset + headerView.height
    }

    private fun headerViewFor(itemPosition: Int): View? {
        // Walks back from the top row to the nearest header, so position 5 under a header at 2
        // uses 2.
        val headerPosition = (itemPosition downTo 0).firstOrNull { isHeader(it) } ?: return null
        val adapter = parent.adapter ?: return null
        val viewType = adapter.getItemViewType(headerPosition)
        // The cache is reused only for the same position and view type; otherwise a new holder is
        // created, bound, laid out once and cached.
        val holder = header?.takeIf { it.first == headerPosition && it.second.itemViewType == viewType }?.second
                ?: adapter.createViewHolder(parent, viewType).also {
                    adapter.bindViewHolder(it, headerPosition)
                    header = headerPosition to it
                    layoutHeader(it.itemView)
                }
        return holder.itemView
    }

    private fun layoutHeader(view: View) {
        // With the default MATCH_PARENT and WRAP_CONTENT params, the header is as wide as the list
        // minus its padding and as tall as its own content.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, params.width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, params.height))
        // Laid out at its own origin; its place on screen comes only from the canvas translation
        // in onDrawOver.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
