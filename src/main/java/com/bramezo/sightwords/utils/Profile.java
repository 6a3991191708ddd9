/*
 * Holds one player's word lists and game settings, and converts repeat rates between seconds and
 * the strings shown in the picker.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.utils.Array;

public class Profile {
    private static final String NEVER = "Never";
    private static final String SECONDS = " seconds";
    /**
     * Each entry matches repeatRateToString: 0 gives "Never" and 5 gives "5 seconds", so either
     * form can be converted into the other.
     */
    private static final String[] REPEAT_RATES = {NEVER, "5" + SECONDS, "10" + SECONDS, "20" + SECONDS, "30" + SECONDS};

    /**
     * Public and directly mutable, so callers and the Json reader change the lists in place.
     */
    public Array<WordList> wordLists = new Array<WordList>();
    private String name = "My Profile";
    // Seconds after which an unanswered target is shown again; 0 for never.
    private int repeatRate = 10;
    private boolean hintsEnabled = true;

    public String getName() {
        return name;
    }

    public int getRepeatRate() {
        return repeatRate;
    }

    public void setRepeatRate(int repeatRate) {
        this.repeatRate = repeatRate;
    }

    public boolean getHintsEnabled() {
        return hintsEnabled;
    }

    public void setHintsEnabled(boolean hintsEnabled) {
        this.hintsEnabled = hintsEnabled;
    }

    /**
     * Words in a disabled list do not count even when they are enabled themselves. For example,
     * one list on with 8 enabled words and three lists off gives 8.
     */
    public int getNumWordsEnabled() {
        int count = 0;
        for (WordList wordList : wordLists) {
            if (wordList.enabled) {
                count += wordList.getNumWordsEnabled();
            }
        }
        return count;
    }

    public static String[] getRepeatRates() {
        return REPEAT_RATES;
    }

    public static String repeatRateToString(int repeatRate) {
        // For example, 0 gives "Never" and 20 gives "20 seconds".
        return repeatRate == 0 ? NEVER : repeatRate + SECONDS;
    }

    public static int repeatRateToInt(String repeatRate) {
        // "10 seconds" has " seconds" removed and is parsed as 10. A string in any other form
        // makes parseInt throw NumberFormatException.
        return NEVER.equals(repeatRate) ? 0 : Integer.parseInt(repeatRate.replace(SECONDS, ""));
    }
}
