/*
 * Controls a full-screen ad, with a delegate told when it appears and goes.
 */
package com.bramezo.common.core.interfaces;

public interface InterstitialAds {
    void enable();

    void disable();

    void show();

    void setDelegate(InterstitialAdDelegate delegate);
}
