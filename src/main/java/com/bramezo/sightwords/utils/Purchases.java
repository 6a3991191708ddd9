/*
 * Stores whether the ad-free purchase is owned as one boolean in the app's Preferences file, which
 * reads false until it is set.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bramezo.sightwords.BuildFlavorConstants;

public class Purchases {
    private static final String IAP_PURCHASED_KEY = "iapPurchased";

    public static boolean getIapPurchased() {
        // When the key has never been written, the default of false applies.
        return getPreferences().getBoolean(IAP_PURCHASED_KEY, false);
    }

    public static void setIapPurchased(boolean purchased) {
        Preferences prefs = getPreferences();
        prefs.putBoolean(IAP_PURCHASED_KEY, purchased);
        // Flushing writes the flag to storage at once, so it survives even if the app is closed
        // right after the purchase.
        prefs.flush();
    }

    private static Preferences getPreferences() {
        return Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
    }
}
