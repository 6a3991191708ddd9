/*
 * Services the game needs from each platform: ad controls, analytics, short toast messages, and
 * whether purchases restore themselves.
 */
package com.bramezo.common.core;

import com.bramezo.common.core.interfaces.Analytics;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.common.core.interfaces.InterstitialAds;

public interface PlatformSpecificInterface {
    BannerAds getBannerAds();

    InterstitialAds getInterstitialAds();

    Analytics getAnalytics();

    void showToast(String message);

    // True where purchases are restored on install, silently.
    boolean getAutoRestorePurchases();
}
