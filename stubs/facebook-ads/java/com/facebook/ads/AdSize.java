/*
 * Stand-in for Facebook Audience Network 6.x (not served on Maven Central): an ad service.
 * It serves no ad and tells the listener so through onError.
 */
package com.facebook.ads;

/**
 * An enum with one size, unlike the real AdSize class.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
