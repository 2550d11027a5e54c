/*
 * Stand-in for the InMobi Android SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.inmobi.androidsdk;

public class IMAdRequest {
}
