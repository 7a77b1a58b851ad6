/*
 * STAND-IN for the Windmill ad SDK's error (com.windmill.sdk.WindMillError), which can't be had
 * here. It carries the message the ad code logs.
 */
package com.windmill.sdk;

public class WindMillError {
    private final String message;

    public WindMillError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
