/*
 * Stand-in for the Vungle SDK's AdConfig (the SDK is not served): the play options, of which the
 * app sets none.
 */
package com.vungle.warren;

public class AdConfig {
}
