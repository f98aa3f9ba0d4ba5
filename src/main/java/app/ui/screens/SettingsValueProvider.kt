package app.ui.screens

import com.ralvirex.premiumapp3.services.SettingsController

class SettingsValueProvider<T>(
    private val index: Int
) : e.b.a.e0.e_2 {
    override fun a(request: e.b.a.e0.b): Any {
        return when (index) {
            0 -> SettingsController.instance.getAnimationValue()
            1 -> SettingsController.instance.getAnimationValue()
            else -> throw NullPointerException()
        }
    }

    companion object {
        val primary = SettingsValueProvider<Any?>(0)
        val secondary = SettingsValueProvider<Any?>(1)
    }
}
