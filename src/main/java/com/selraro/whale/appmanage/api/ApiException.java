/*
 * Checked exception carrying an int code next to its message, so callers must catch or declare it.
 */
package com.selraro.whale.appmanage.api;

/**
 * Error of an API call: its code and a message to show.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
