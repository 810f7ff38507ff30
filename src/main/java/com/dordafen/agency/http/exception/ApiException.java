package com.dordafen.agency.http.exception;

/**
 * Failed envelope. code is "" for ordinary failures and non-empty only when the session is no
 * longer valid (CommonSubscriber then goes to login).
 */
public class ApiException extends RuntimeException {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
