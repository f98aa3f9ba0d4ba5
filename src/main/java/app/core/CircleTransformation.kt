/*
 * Turns an image into a round avatar. The centre square of the source is padded onto a canvas 1.6
 * times its side, then drawn as a photo disc over a larger grey disc, with a grey outline at the
 * edge. For a 100×150 source, size is 100, outerSize is 160, the crop starts at y = 25, the photo
 * disc has radius 50 and the grey disc has radius 60.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.squareup.picasso.Transformation

// Crops the image to a square, pads it and draws it as a circle with a grey ring
class CircleTransformation : Transformation
{
    var size: Int = 0
    var outerSize: Float = 0.toFloat()

    override fun transform(source: Bitmap): Bitmap
    {
        this.size = Math.min(source.width, source.height)
        this.outerSize = size * 1.6f
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        var squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        // Bitmap.createBitmap can hand back source itself when nothing is cut away, so source is
        // recycled only when a different bitmap was returned.
        if (squaredBitmap != source)
        {
            source.recycle()
        }

        val clearResult = Bitmap.createBitmap(outerSize.toInt(), outerSize.toInt(), source.config)
        val canvas = Canvas(clearResult)
        // The crop is centred with (outerSize - size) / 2 of padding, 30 px in the example, so the
        // shader below lines up with the circles drawn at c.
        canvas.drawBitmap(squaredBitmap, null, RectF((outerSize-size)/2, (outerSize-size)/2, (outerSize-size)/2+size, (outerSize-size)/2+size), null)

        val avatarDraw = Paint(Paint.ANTI_ALIAS_FLAG)
        val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val app = ApplicationInstance.instance!!
        avatarDraw.color = app.resources.getColor(R.color.grey_loading_ring)
        outlinePaint.color = app.resources.getColor(R.color.grey_loading_ring)
        avatarPaint.shader = BitmapShader(clearResult, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        outlinePaint.strokeWidth = Utility.dpToPx(3).toFloat()
        outlinePaint.style = Paint.Style.STROKE
        avatarDraw.style = Paint.Style.FILL

        val paints = Triple(avatarDraw, avatarPaint, outlinePaint)
        squaredBitmap.recycle()

        val c = outerSize/ 2.0f
        val r = size / 2.0f
        val outlineWidth = outlinePaint.strokeWidth
        val offset = outlineWidth * 0.5f
        // Insetting the arc by half the stroke width keeps the whole 3 dp outline inside the
        // bitmap.
        val rect = RectF(0f + offset, 0f + offset, outerSize - offset, outerSize - offset)
        val output = Bitmap.createBitmap(outerSize.toInt(), outerSize.toInt(), source.config)
        val canvas2 = Canvas(output)
        canvas2.drawCircle(c, c, r * 1.2f, paints.first)
        canvas2.drawCircle(c, c, r, paints.second)
        canvas2.drawArc(rect, 0f, 360f, false, paints.third)
        return output
    }

    // Picasso uses this key when caching results of the transformation.
    override fun key(): String = "circle"
}
