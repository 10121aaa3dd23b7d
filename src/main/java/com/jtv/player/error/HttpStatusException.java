package com.jtv.player.error;

/** A stream request that the server answered with an HTTP error status. */
public class HttpStatusException extends Exception {
    private final int statusCode;

    public HttpStatusException(int statusCode, Throwable cause) {
        super("HTTP status " + statusCode, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
