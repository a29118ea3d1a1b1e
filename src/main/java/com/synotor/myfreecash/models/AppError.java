package com.synotor.myfreecash.models;

/**
 * A failed API call: no connection to the server, or an answer that was not a success.
 */
public class AppError {
    private final boolean noInternetConnection;
    private final String stackTrace;

    public AppError(boolean noInternetConnection, String stackTrace) {
        this.noInternetConnection = noInternetConnection;
        this.stackTrace = stackTrace;
    }

    public boolean isNoInternetConnectionError() {
        return noInternetConnection;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
