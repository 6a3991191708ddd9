package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.bramezo.sightwords.BuildFlavorConstants;

/**
 * Keeps the profile as JSON in the Preferences. The default one is built from the shipped lists,
 * one a line: its name, a colon and its words.
 */
public class ProfileSerializer {
    private static final String PROFILE_KEY = "profile";
    private static final String DEFAULT_LISTS = "data/word_lists.txt";

    public static void writeProfileToPreferences(Profile profile) {
        Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        prefs.putString(PROFILE_KEY, new Json().toJson(profile));
        prefs.flush();
    }

    public static Profile readProfileFromPreferences() {
        Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        if (prefs.contains(PROFILE_KEY)) {
            return new Json().fromJson(Profile.class, prefs.getString(PROFILE_KEY));
        }
        Profile profile = new Profile();
        for (String line : Gdx.files.internal(DEFAULT_LISTS).readString("UTF-8").trim().split("\n")) {
            String[] parts = line.split(":");
            profile.wordLists.add(new WordList(parts[0].trim(), parts[1].trim().split(" +")));
        }
        return profile;
    }
}
