/*
 * View and ImageView helpers for visibility, elevation, long-distance smooth scrolling and Picasso
 * image loading. The boolean visibility setters switch between one hidden state and VISIBLE, and
 * the toggles build on them. The image loaders send a null or blank uri to displayEmptyImage, and
 * every Picasso request decodes with RGB_565, which has no alpha channel.
 */
package ris.chulakov.ru.ris.utils.ext

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

fun View.isVisible() = visibility == View.VISIBLE

fun View.setVisible(value: Boolean) {
    // Hiding through this setter uses GONE, so the view also gives up its layout space.
    visibility = if (value) View.VISIBLE else View.GONE
}

fun View.isNotVisible() = visibility != View.VISIBLE

/**
 * The no-argument setters write visibility only when it would change.
 */
fun View.setVisible() {
    if (visibility != View.VISIBLE)
        visibility = View.VISIBLE
}

fun View.isInvisible() = visibility == View.INVISIBLE

fun View.setInvisible(value: Boolean) {
    visibility = if (value) View.INVISIBLE else View.VISIBLE
}

fun View.setInvisible() {
    if (visibility != View.INVISIBLE)
        visibility = View.INVISIBLE
}

fun View.isGone() = visibility == View.GONE

fun View.setGone(value: Boolean) {
    visibility = if (value) View.GONE else View.VISIBLE
}

fun View.setGone() {
    if (visibility != View.GONE)
        visibility = View.GONE
}

/**
 * A visible view becomes INVISIBLE, while an INVISIBLE or GONE view becomes VISIBLE.
 */
fun View.toggleVisibility() {
    if (isVisible())
        setInvisible(true)
    else
        setVisible(true)
}

fun View.toggleVisibilityGone() {
    if (isVisible())
        setGone(true)
    else
        setVisible(true)
}


/**
 * The dimension resource is resolved to pixels as a float before it is applied.
 */
fun View.setElevationCompat(@DimenRes elevationResId: Int) {
    ViewCompat.setElevation(this, resources.getDimension(elevationResId))
}

fun View.setElevationCompat(elevation: Float) {
    ViewCompat.setElevation(this, elevation)
}

@SuppressLint("WrongConstant")
fun RecyclerView.slowSmoothScrollToPosition(targetItem: Int) {
    layoutManager?.let { layoutManager ->
         if (layoutManager is LinearLayoutManager) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val distance = firstVisibleItem - targetItem

             // More items than 10 between visible and target position. Jump close
            val DISTANCE_THRESHOLD = 10
            val interItem: Int = when {
                distance > DISTANCE_THRESHOLD -> targetItem + DISTANCE_THRESHOLD
                distance < -DISTANCE_THRESHOLD -> targetItem - DISTANCE_THRESHOLD
                else -> firstVisibleItem
            }
            if (interItem != firstVisibleItem)
                layoutManager.scrollToPosition(interItem)
            // Posting runs the smooth scroll after the jump has been laid out.
            post { smoothScrollToPosition(targetItem) }
        } else {
             smoothScrollToPosition(targetItem)
        }
    }
}

fun ImageView.displayImageWithPlaceholder(uri: String?, @DrawableRes fallbackImageResId: Int,
                                          withBlur: Boolean = false) {
    if (uri.isNullOrBlank()) {
        displayEmptyImage(fallbackImageResId, withBlur)
        return
    }
    try {
            Picasso.get()
                    .load(uri)
                    .placeholder(fallbackImageResId)
                    .error(fallbackImageResId)
                    .config(Bitmap.Config.RGB_565)
                    .into(this)
    } catch (e: Exception) {
        setImageResource(fallbackImageResId)
    }
}

fun ImageView.displayImage(uri: String?, @DrawableRes fallbackImageResId: Int,
                           dimension: Pair<Int, Int>? = null) {
    if (uri.isNullOrBlank()) {
        displayEmptyImage(fallbackImageResId)
        return
    }
    val imageRequestCreator = Picasso.get()
        .load(uri)
        .placeholder(fallbackImageResId)
        .error(fallbackImageResId)
        .config(Bitmap.Config.RGB_565)

    // onlyScaleDown keeps images that are smaller than the requested size from being enlarged.
    dimension?.let { (width, height) ->
        (imageRequestCreator.resize(width, height)?.onlyScaleDown()
                ?: imageRequestCreator).into(this)
    } ?: imageRequestCreator.into(this)
}

/**
 * Loads the fallback drawable itself through Picasso, so this request replaces any request already
 * pending on the view.
 */
fun ImageView.displayEmptyImage(@DrawableRes fallbackImageResId: Int, withBlur: Boolean = false) {
        Picasso.get()
            .load(fallbackImageResId)
            .error(fallbackImageResId)
            .config(Bitmap.Config.RGB_565)
            .into(this)
}

fun ImageView.displayImageWithoutPlaceholder(uri: String?, @DrawableRes fallbackImageResId: Int, withBlur: Boolean = false) {
    if (uri.isNullOrBlank()) {
        displayEmptyImage(fallbackImageResId)
        return
    }
        Picasso.get()
            .load(uri)
            .error(fallbackImageResId)
            .config(Bitmap.Config.RGB_565)
            .into(this)
}
