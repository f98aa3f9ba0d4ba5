/*
 * Wraps a Bitmap and posts itself through EventBuses.postDelayed with 100 instead of a plain post.
 */
package app.model

import android.graphics.Bitmap
import app.core.EventBuses

class BitmapImage(
    val bitmap: Bitmap
) {
    init {
        EventBuses.postDelayed(this, 100)
    }
}
