/*
 * Wraps a login result in an event that posts itself to the event bus as soon as it is
 * constructed. It also maps the result to one of four statuses for subscribers.
 */
package com.ralvirex.premiumapp3.events

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.LoginResult

class EVENT_LOGIN_RESPONSE constructor(val loginResult: LoginResult?, val fromCache: Boolean) {

    init {
        EventBuses.post(this)
    }

    enum class LoginStatus {
        LOGIN_SUCCESSFUL, LOGIN_FAILED, LOGIN_VERSION_OUT_OF_DATE, LOGIN_TIME_OUT
    }

    /**
     * The checks run in order. A null result gives LOGIN_TIME_OUT. Success is checked before the
     * version flag, so a successful result that is also marked out of date still reports
     * LOGIN_SUCCESSFUL.
     */
    val loginStatus: LoginStatus
        get() {
            return if (loginResult != null) {
                if (loginResult.isLoginSuccessful) {
                    LoginStatus.LOGIN_SUCCESSFUL
                } else {
                    if (loginResult.isVersionOutOfDate) {
                        LoginStatus.LOGIN_VERSION_OUT_OF_DATE
                    } else {
                        LoginStatus.LOGIN_FAILED
                    }
                }
            } else {
                LoginStatus.LOGIN_TIME_OUT
            }
        }
}
