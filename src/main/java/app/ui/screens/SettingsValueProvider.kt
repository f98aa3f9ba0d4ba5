/*
 * This Lottie value callback returns the SettingsController animation value for every frame,
 * unchecked-cast to T.
 */
package app.ui.screens

import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.services.SettingsController

class SettingsValueProvider<T>(
    private val index: Int
) : SimpleLottieValueCallback<T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(request: LottieFrameInfo<T>): T {
        // Indices 0 and 1 return the same value, and any other index throws.
        return when (index) {
            0 -> SettingsController.instance.getAnimationValue() as T
            1 -> SettingsController.instance.getAnimationValue() as T
            else -> throw NullPointerException()
        }
    }

    companion object {
        /**
         * These are shared Int instances. The cast is unchecked, so a value that is not an Int
         * fails only where Lottie uses it as one.
         */
        val primary = SettingsValueProvider<Int>(0)
        val secondary = SettingsValueProvider<Int>(1)
    }
}
