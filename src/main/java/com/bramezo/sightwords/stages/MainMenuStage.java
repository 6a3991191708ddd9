/*
 * Title screen that shows the app name over Play, Difficulty and Settings buttons, each sliding
 * its screen in from the right. Play and Difficulty read the profile through ProfileSerializer at
 * the moment of the tap, not when the menu is built. Building the menu also runs the menu music
 * check and shows the banner ad.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.Map;

public class MainMenuStage extends ManagedStage {

    public MainMenuStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
                         AssetManager assetManager, Camera camera) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
    }

    @Override
    public void populateStage() {
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        addBackgroundImage();

        TextButton playButton = new TextButton("Play", skin);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Play goes to the garage, not straight into a round.
                stageManager.setStage(new GarageStage(platformSpecificInterface, stageManager, assetManager, camera, ProfileSerializer.readProfileFromPreferences()), 2);
            }
        });
        TextButton difficultyButton = new TextButton("Difficulty", skin);
        difficultyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Difficulty opens the profile settings for the profile read on this tap.
                stageManager.setStage(new ProfileSettingsStage(platformSpecificInterface, stageManager, assetManager, camera, ProfileSerializer.readProfileFromPreferences()), 2);
            }
        });
        TextButton settingsButton = new TextButton("Settings", skin);
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Settings is opened without a profile.
                stageManager.setStage(new SettingsStage(platformSpecificInterface, stageManager, assetManager, camera), 2);
            }
        });
        addMenuTable(skin, BuildFlavorConstants.Common.APP_NAME, playButton, difficultyButton, settingsButton);

        MenuMusic.musicCheck(assetManager);
        platformSpecificInterface.getBannerAds().show();
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    public static Map<String, Class<?>> getAssets() {
        // Uses the same asset set as the profile settings screen.
        return ProfileSettingsStage.getAssets();
    }

    @Override
    public String getStageName() {
        return "MainMenu";
    }
}
