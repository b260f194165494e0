package org.sydetix.contact.model;

/**
 * A contact request the server refused, with the server's error code.
 */
public class ContactException extends Exception {
    private final int code;

    public ContactException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
