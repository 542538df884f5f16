/*
 * Holds the outcome of a server call for ContentLoader and UpdateWorker: a status code, the raw
 * body, the result that callers read, and a message for failures.
 */
package com.dradevik.modsbooz.settings;

/**
 * What a call to the servers gave: status 1 when a body came back, with the parsed result.
 */
public class ApiResponse {

    public static final int STATUS_OK = 1;
    public static final int STATUS_NO_RESPONSE = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Starts at 0, which matches none of the constants, until one of the setters below runs.
     */
    private int status;
    private String body;
    private Object result;
    private String message = "";

    public void setResult(String body) {
        this.status = STATUS_OK;
        this.body = body;
        this.result = body;
    }

    /**
     * Replaces only the result and leaves the status alone. Call it after setResult(String) to
     * keep STATUS_OK together with a parsed value.
     */
    public void setResult(Object result) {
        this.result = result;
    }

    public void setNoResponse() {
        status = STATUS_NO_RESPONSE;
        // These messages reach RequestCallback.onFail, and the screens show them as toasts.
        message = "No response from server";
    }

    public void setError() {
        status = STATUS_ERROR;
        message = "Invalid data from server";
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public Object getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
