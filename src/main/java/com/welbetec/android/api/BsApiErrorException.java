/*
 * Checked exception that ApiClient throws, carrying a user-facing message for network,
 * authorization, client and unexpected failures.
 */
package com.welbetec.android.api;

public class BsApiErrorException extends Exception {

    public BsApiErrorException(String s) {
        super(s);
    }

    public BsApiErrorException(String s, Throwable e) {
        super(s, e);
    }

    public BsApiErrorException(Throwable e) {
        super(e);
    }

    public BsApiErrorException() {
    }
}
