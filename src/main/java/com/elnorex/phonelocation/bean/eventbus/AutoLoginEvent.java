/*
 * Immutable result built by WelcomeInterface.Login, carrying the server's message, or the
 * network-error text when no reply came.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The result of a log-in: success, or the reason it failed.
 */
public class AutoLoginEvent {

    private final boolean success;
    private final String message;

    public AutoLoginEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
