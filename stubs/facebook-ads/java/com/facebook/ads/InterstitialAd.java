/*
 * Stand-in for Facebook Audience Network 6.x (not served on Maven Central): an ad service.
 * It serves no ad and tells the listener so through onError.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfig buildLoadAdConfig() {
        return new InterstitialAdLoadConfig();
    }

    public void loadAd(InterstitialAdLoadConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Nothing was loaded, so there is nothing to show. */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    public static class InterstitialAdLoadConfig {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return this;
        }
    }
}
