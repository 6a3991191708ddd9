/*
 * Holds fixed configuration values, grouped into nested classes: Andriod and IOS hold per-platform
 * advertising, analytics and purchase identifiers, and Common holds values shared by both, such as
 * the app name, preferences file name and capitalisation switches. Every member is a public static
 * final constant, so there is no state and no call order.
 */
package com.bramezo.sightwords;

public class BuildFlavorConstants {

    public static class Andriod {
        public static final String AD_COLONY_ZONE_ID = "YOUR_AD_COLONY_ZONE_ID";
        public static final String AD_COLONY_APP_ID = "YOUR_AD_COLONY_APP_ID";

    }

    public static class IOS {
        public static final String FLURRY_ID = "YOUR_FLURRY_ID";

        /**
         * MainScreen passes this as the Apple store identifier of its "ad_free" entitlement offer.
         */
        public static final String AD_FREE_IAP_ID = "ad_free_abc_racing";
        public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
        public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
        public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";
    }

    public static class Common {
        public static final String APP_NAME = "A B C Racing";
        public static final String OBJECT_NAME = "Letter";
        public static final int MATH_VERSION = 0;

        /**
         * MainScreen opens preferences under this name to keep its showParentalGate flag.
         */
        public static final String PREFERENCES_FILE_NAME = "abc_racing_settings";
        public static final boolean PRO_VERSION = false;
        public static final Boolean CAPITALISATION_ENABLE = true;
        public static final Boolean CAPITALISATION_ENABLE_FIRST_LETTER = false;

        public static final float[] TITLE_X = new float[]{0.99f, 0.99f, 0, 1};
        public static final float[] TITLE_Y = new float[]{0, 0, 0, -1};
        public static final float[] TITLE_ANGLE = new float[]{3, -3, 3, 4};
    }
}
