@file:JvmName("SmoothScrollingLinearLayoutManagerKt")

package ris.chulakov.ru.ris.utils.views

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/***
 * Длительность прокрутки на дюйм экрана (в милисекундах)
 */
const val MILLISECONDS_PER_INCH = 300f

/***
 * Добавление сглаживания для прокрутки RecyclerView (Для LinearLayoutManager)
 * Для долгой прокрутки следует увеличить значение MILLISECONDS_PER_INCH
 * @param context - контекст приложения
 */
fun getSmoothScroller(context: Context): LinearSmoothScroller
{
    return object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Without display metrics the default speed of LinearSmoothScroller is kept.
            return if(displayMetrics != null)
                // Milliseconds per pixel: at 480 dpi, 300 / 480 = 0.625 ms, so a 1000 px scroll
                // takes about 625 ms.
                MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            else
                super.calculateSpeedPerPixel(displayMetrics)
        }
    }
}
