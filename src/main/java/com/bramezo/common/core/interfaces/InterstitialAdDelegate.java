/*
 * Callbacks for just before an interstitial ad appears and is dismissed.
 */
package com.bramezo.common.core.interfaces;

public interface InterstitialAdDelegate {
    void willPresentAd();

    void willDismissAd();
}
