package com.tnkfactory.ad.pub.device;

/**
 * Stand-in for the tnk ad SDK's failed API call.
 */
public class ApiException extends Exception {
    public ApiException(Exception cause) {
        super(cause);
    }
}
