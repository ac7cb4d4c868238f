/*
 * Context shorthands for resources: drawables go through ContextCompat, dimensions are read as a
 * float, a rounded pixel size or a truncated pixel offset.
 */
package ris.chulakov.ru.ris.utils.ext

import android.content.Context

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.getDrawableCompat(@DrawableRes resId: Int) = ContextCompat.getDrawable(this, resId)

fun Context.getDimensionCompat(@DimenRes resId: Int) = resources.getDimension(resId)

fun Context.getDimensionPixelSizeCompat(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

fun Context.getDimensionPixelOffsetCompat(@DimenRes resId: Int) =  resources.getDimensionPixelOffset(resId)
