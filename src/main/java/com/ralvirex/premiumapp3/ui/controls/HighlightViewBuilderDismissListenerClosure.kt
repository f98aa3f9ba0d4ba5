package com.ralvirex.premiumapp3.ui.controls

// No-op default for the builder's dismiss listener.
object HighlightViewBuilderDismissListenerClosure : () -> Unit {
    /**
     * Stateless, so calling it any number of times has no effect.
     */
    override fun invoke() {
    }
}
