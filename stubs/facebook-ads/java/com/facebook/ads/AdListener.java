/*
 * Stand-in for Facebook Audience Network 6.x (not served on Maven Central): an ad service.
 * It serves no ad and tells the listener so through onError.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
