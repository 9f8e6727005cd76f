/*
 * Stand-in for a Google Play billing result (see csk): a response code and its message.
 */
package com.google.android.gms.dynamic;

public class csl {
    private final int response;
    private final String message;

    public csl(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** Success. */
    public boolean a() {
        return response == 0;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
