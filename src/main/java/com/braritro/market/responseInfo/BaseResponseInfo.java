package com.braritro.market.responseInfo;

/**
 * The envelope of every API answer: status above 0 is success, 0 means nothing (more), below 0
 * an error whose text is message. Subclasses add the typed data field.
 */
public class BaseResponseInfo {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
