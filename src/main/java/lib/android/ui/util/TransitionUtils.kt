/*
 * Makes a Slide from the given edge that animates only the given view id.
 */
package lib.android.ui.util

import androidx.transition.Slide

object TransitionUtils {
    @JvmStatic
    fun slideTransition(gravity: Int, targetId: Int): Slide = Slide(gravity).apply { addTarget(targetId) }
}
