/*
 * Stand-in for the AppLovin MAX SDK's MaxError (the SDK is not served). The stand-in ads never
 * fail, so nothing makes one; the listeners only name the type.
 */
package com.applovin.mediation;

public class MaxError {
}
