/*
 * Exception raised by capture code that can carry a coarse reason and an explicit error type;
 * ErrorType.fromError maps any throwable onto one of three categories.
 */
package com.jalvibex.library;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CaptureException extends Exception {
    public enum Reason {
        NetworkUnavailable,
        SessionNotInitialized
    }

    public enum ErrorType {
        Unknown,
        NetworkUnavailable,
        InvalidAppToken;

        /**
         * An explicit errorType wins, then a NetworkUnavailable reason, then common socket
         * failures. For example, a CaptureException whose reason is SessionNotInitialized and
         * whose type is unset yields Unknown.
         */
        public static ErrorType fromError(Throwable error) {
            if (error instanceof CaptureException) {
                CaptureException captureException = (CaptureException) error;
                if (captureException.errorType != null) {
                    return captureException.errorType;
                }
                if (captureException.reason == Reason.NetworkUnavailable) {
                    return NetworkUnavailable;
                }
            }
            if (error instanceof UnknownHostException || error instanceof ConnectException || error instanceof SocketTimeoutException) {
                return NetworkUnavailable;
            }
            return Unknown;
        }
    }

    private Reason reason;
    private ErrorType errorType;

    public CaptureException(String message) {
        super(message);
    }

    /**
     * Returns this, so it can be chained onto the constructor in a throw.
     */
    public CaptureException withReason(Reason reason) {
        this.reason = reason;
        return this;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
}
