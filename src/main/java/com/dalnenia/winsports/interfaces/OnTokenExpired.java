package com.dalnenia.winsports.interfaces;

/**
 * Interface to get the error of a service when there is an Token Expired Error.
 */

public interface OnTokenExpired {
    /**
     * message carries the service's error text for the expired token.
     */
    void onTokenExpired(String message);
}
