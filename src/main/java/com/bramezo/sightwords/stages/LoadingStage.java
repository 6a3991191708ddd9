/*
 * Draws only a progress bar for the asset manager, which StageManager shows while a new stage's
 * assets load. It has no actors, assets or stage manager of its own.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;

import java.util.Map;

// A bar that fills with the asset manager's progress; it needs no assets.
public class LoadingStage extends ManagedStage {
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();

    public LoadingStage(PlatformSpecificInterface platformSpecificInterface, AssetManager assetManager, Camera camera) {
        super(platformSpecificInterface, null, assetManager, camera);
    }

    @Override
    public void draw() {
        getViewport().apply();
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Replaces the usual Stage drawing. e.g. at 720 by 1280 and half progress, the bar starts
        // at x 144 and y 614.4, and is 216 wide and 51.2 tall.
        shapeRenderer.rect(getWidth() * 0.2f, getHeight() * 0.48f, getWidth() * 0.6f * assetManager.getProgress(), getHeight() * 0.04f);
        shapeRenderer.end();
    }

    @Override
    public void populateStage() {
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return null;
    }

    @Override
    public String getStageName() {
        return "Loading";
    }
}
