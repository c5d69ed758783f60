package com.vungle.warren.error;

/**
 * Stand-in for the Vungle SDK's VungleException (the SDK is not served).
 */
public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
