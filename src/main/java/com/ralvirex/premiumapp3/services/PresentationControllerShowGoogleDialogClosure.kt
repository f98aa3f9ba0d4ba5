/*
 * Callback that ignores its string and finishes the host activity.
 */
package com.ralvirex.premiumapp3.services

internal object PresentationControllerShowGoogleDialogClosure : (String) -> Unit {
    override fun invoke(it: String) {
        PresentationController.finishActivity()
    }
}
