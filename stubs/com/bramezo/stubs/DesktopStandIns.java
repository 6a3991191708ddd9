/*
 * Gives the desktop launcher objects that answer the ad, analytics and store calls with no network
 * service behind them, mostly by writing to the Gdx.app log.
 */
package com.bramezo.stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.interfaces.Analytics;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.common.core.interfaces.InterstitialAdDelegate;
import com.bramezo.common.core.interfaces.InterstitialAds;

/**
 * Stand-ins for the phone's services that the desktop lacks. Toasts go to the log; purchases are
 * restored only on request. Ads are logged while enabled; an interstitial is dismissed at once,
 * telling its delegate. The store answers unpaid: a purchase is cancelled, a restore finds nothing.
 */
public class DesktopStandIns {
    private static final String TAG = "DesktopStandIns";

    public static class DesktopPlatform implements PlatformSpecificInterface {
        private final BannerAds bannerAds = new DesktopBannerAds();
        private final InterstitialAds interstitialAds = new DesktopInterstitialAds();
        private final Analytics analytics = new DesktopAnalytics();

        @Override
        public BannerAds getBannerAds() {
            return bannerAds;
        }

        @Override
        public InterstitialAds getInterstitialAds() {
            return interstitialAds;
        }

        @Override
        public Analytics getAnalytics() {
            return analytics;
        }

        @Override
        public void showToast(String message) {
            Gdx.app.log(TAG, "toast: " + message);
        }

        @Override
        public boolean getAutoRestorePurchases() {
            return false;
        }
    }

    public static class DesktopBannerAds implements BannerAds {
        private boolean enabled;

        @Override
        public void enable() {
            enabled = true;
        }

        @Override
        public void disable() {
            enabled = false;
        }

        @Override
        public void show() {
            if (enabled) {
                Gdx.app.log(TAG, "banner shown");
            }
        }
    }

    public static class DesktopInterstitialAds implements InterstitialAds {
        private boolean enabled;
        private InterstitialAdDelegate delegate;

        @Override
        public void enable() {
            enabled = true;
        }

        @Override
        public void disable() {
            enabled = false;
        }

        @Override
        public void show() {
            if (enabled && delegate != null) {
                Gdx.app.log(TAG, "interstitial shown");
                delegate.willPresentAd();
                delegate.willDismissAd();
            }
        }

        @Override
        public void setDelegate(InterstitialAdDelegate delegate) {
            this.delegate = delegate;
        }
    }

    public static class DesktopAnalytics implements Analytics {
        @Override
        public void createEvent(String category, String action, String label, Long value) {
            Gdx.app.log(TAG, category + " / " + action + " / " + label + " / " + value);
        }
    }

    public static class DesktopPurchaseManager implements PurchaseManager {
        private PurchaseObserver observer;

        @Override
        public String storeName() {
            return "Desktop";
        }

        /**
         * The config and autoFetchInformation arguments are ignored, and the observer is told the
         * install succeeded before this method returns.
         */
        @Override
        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
            this.observer = observer;
            observer.handleInstall();
        }

        @Override
        public boolean installed() {
            return observer != null;
        }

        @Override
        public void dispose() {
            observer = null;
        }

        @Override
        public void purchase(String identifier) {
            observer.handlePurchaseCanceled();
        }

        @Override
        public void purchaseRestore() {
            observer.handleRestore(new Transaction[0]);
        }

        @Override
        public Information getInformation(String identifier) {
            return Information.UNAVAILABLE;
        }
    }
}
