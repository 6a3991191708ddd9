/*
 * Starts the looping menu track unless it is already playing, and stops the last track it fetched.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

public class MenuMusic {
    private static final String MENU_MUSIC = "audio/menu_music.mp3";

    public static Music music;

    public static void musicCheck(AssetManager assetManager) {
        // AssetManager.get throws if the track has not finished loading, so callers must load it
        // first.
        music = assetManager.get(MENU_MUSIC, Music.class);
        if (!music.isPlaying()) {
            music.setLooping(true);
            music.play();
        }
    }

    public static void stop() {
        // Stays null until musicCheck has run once.
        if (music != null) {
            music.stop();
        }
    }
}
