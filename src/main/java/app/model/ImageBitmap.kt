/*
 * Wraps a Bitmap and posts it at once, unlike BitmapImage, which uses postDelayed.
 */
package app.model

import android.graphics.Bitmap
import app.core.EventBuses

class ImageBitmap(
    val bitmap: Bitmap
) {
    init {
        EventBuses.post(this)
    }
}
