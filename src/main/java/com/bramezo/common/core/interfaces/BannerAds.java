/*
 * Controls a banner ad: enabling, disabling and showing it.
 */
package com.bramezo.common.core.interfaces;

public interface BannerAds {
    void enable();

    void disable();

    void show();
}
