/*
 * Common base for response objects. It holds a request state that starts at WORKING, an argument
 * bundle, and an abstract success check. Both fields are transient, so Gson skips them when
 * parsing.
 */
package com.ralvirex.premiumapp3.feed

import android.os.Bundle
import com.ralvirex.premiumapp3.utils.Tasks

abstract class BaseClass {

    @JvmField
    @Transient
    var state = Tasks.State.WORKING
    @JvmField
    @Transient
    var parameters = Bundle()

    abstract val isSuccess: Boolean
}
