// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the error raised when the 3-D Secure page cannot be shown.
package com.judopay.judokit.android.ui.error

class Show3dSecureWebViewError(cause: Throwable) : RuntimeException("Unable to show the 3-D Secure web page", cause)
