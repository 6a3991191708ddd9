/*
 * Sits between the main menu and a round. A Race button starts a game with this profile, sliding
 * it in from the right, and back returns to the main menu, sliding it in from the left. Building
 * it also runs the menu music check and shows the banner ad.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.Map;

public class GarageStage extends ManagedStage {
    /**
     * Handed on to each game, so every round uses this same profile.
     */
    private final Profile profile;

    public GarageStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
                       AssetManager assetManager, Camera camera, Profile profile) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        this.profile = profile;
    }

    @Override
    public void populateStage() {
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        addBackgroundImage();

        TextButton raceButton = new TextButton("Race!", skin);
        raceButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A new GameStage each time, so every round starts with no words found.
                stageManager.setStage(new GameStage(platformSpecificInterface, stageManager, assetManager, camera, profile), 2);
            }
        });
        addMenuTable(skin, "Garage", raceButton);

        addBackButton(skin).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera), 1);
                // Cancelling makes the button undo its checked toggle.
                event.cancel();
            }
        });
        MenuMusic.musicCheck(assetManager);
        platformSpecificInterface.getBannerAds().show();
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    /**
     * The profile settings assets plus the game atlas; GameStage reuses this set.
     */
    public static Map<String, Class<?>> getAssets() {
        Map<String, Class<?>> assets = ProfileSettingsStage.getAssets();
        // Added to the map the settings screen returned, and that map is handed back.
        assets.put(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
        return assets;
    }

    @Override
    public String getStageName() {
        return "Garage";
    }
}
