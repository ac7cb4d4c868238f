/*
 * Blurs images loaded through Picasso. transform copies the incoming bitmap into a mutable
 * ARGB_8888 bitmap and wraps it in an input allocation. It runs a RenderScript intrinsic blur of
 * radius 10 into an output allocation, copies the result back into that copy and returns it. The
 * RenderScript context is created once per instance and reused by every transform call.
 */
package ris.chulakov.ru.ris.utils.ext

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.squareup.picasso.Transformation

class BlurTransformation(context: Context) : Transformation {
    private val rs = RenderScript.create(context)

    override fun transform(bitmap: Bitmap): Bitmap {
        val blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val input: Allocation = Allocation.createFromBitmap(
            rs,
            blurredBitmap,
            Allocation.MipmapControl.MIPMAP_FULL,
            Allocation.USAGE_SHARED
        )
        val output: Allocation = Allocation.createTyped(rs, input.type)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(input)
            script.setRadius(10f)
            script.forEach(output)
            script.destroy()
        }

        output.copyTo(blurredBitmap)
        input.destroy()
        output.destroy()
        // Picasso requires a transformation that returns a new bitmap to recycle the bitmap it was
        // given.
        bitmap.recycle()

        return blurredBitmap
    }

    override fun key(): String {
        return "blur"
    }
}
