package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.SkinManager;

/**
 * Drawn over the Difficulty screen: the profile's name and how many words it has enabled.
 */
public class ProfileInfoStage extends Stage {
    private final Profile profile;
    private final ShaderLabel infoLabel;

    public ProfileInfoStage(AssetManager assetManager, Profile profile) {
        this.profile = profile;
        SkinManager.init(assetManager);
        infoLabel = new ShaderLabel("", SkinManager.getSkin(), "default");
        infoLabel.setWidth(getWidth());
        addActor(infoLabel);
    }

    @Override
    public void act(float delta) {
        // Read each frame, so the text follows each change on the Difficulty screen.
        infoLabel.setText(profile.getName() + ": " + profile.getNumWordsEnabled() + " words enabled");
        super.act(delta);
    }
}
