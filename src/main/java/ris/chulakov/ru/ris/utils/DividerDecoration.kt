/*
 * The inset and the divider drawable are resolved once, at construction. onDraw then runs each
 * frame over the attached children only, placing one divider at each row's bottom-margin edge.
 */
package ris.chulakov.ru.ris.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider under every row but the last, indented from the left by the
 * given dimension.
 */
class DividerDecoration(context: Context, @DimenRes insetResId: Int) : RecyclerView.ItemDecoration() {

    private val inset = context.resources.getDimensionPixelSize(insetResId)
    /**
     * If the theme has no listDivider, divider is null and onDraw draws nothing; the typed array
     * is recycled right after it is read.
     */
    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        getDrawable(0).also { recycle() }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft + inset
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            // A drawable with no intrinsic height still gets a 1 px line.
            divider.setBounds(left, top, right, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(canvas)
        }
    }
}
