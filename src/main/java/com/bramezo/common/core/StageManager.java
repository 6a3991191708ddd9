/*
 * Switches between ManagedStages. setStage queues the new stage's assets and records the stage.
 * Each render then either draws the loading stage while loading goes on or, once loading is done,
 * builds the new stage, disposes the old one and shows the new one. The swap happens inside
 * render, so a stage can call setStage from its own listeners without being disposed in the middle
 * of the event.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.bramezo.sightwords.stages.LoadingStage;

import java.util.Map;

public class StageManager {
    private final PlatformSpecificInterface platformSpecificInterface;
    private final LoadingStage loadingStage;
    private final AssetManager assetManager;
    private final InputMultiplexer multiplexer = new InputMultiplexer();
    // The stage set waits behind the loading stage until all that is queued has loaded.
    private ManagedStage stage;
    /**
     * The stage that is drawing and receiving input; it stays null until the first stage has
     * loaded.
     */
    private ManagedStage shownStage;
    private int transition;

    public StageManager(PlatformSpecificInterface platformSpecificInterface, LoadingStage loadingStage,
                        AssetManager assetManager) {
        this.platformSpecificInterface = platformSpecificInterface;
        this.loadingStage = loadingStage;
        this.assetManager = assetManager;
        // All input passes through the multiplexer, so a stage comes and goes by being added and
        // removed there. The back key is caught, so it reaches the stages instead of getting the
        // system's default handling.
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    public ManagedStage getStage() {
        return stage;
    }

    public InputMultiplexer getMultiplexer() {
        return multiplexer;
    }

    // Transition 1, a step back, slides in from the left; 2, a step forward, from the right.
    public void setStage(ManagedStage newStage, int transition) {
        Map<String, Class<?>> assets = newStage.getRequiredAssets();
        for (String key : assets.keySet()) {
            // Only queued here; loading runs one step at a time in render.
            assetManager.load(key, assets.get(key));
        }
        stage = newStage;
        this.transition = transition;
    }

    /**
     * setStage must have been called before the first render, since both stage fields start null.
     */
    public void render(float delta) {
        if (stage != shownStage) {
            // update returns true once every queued asset is done; until then only the loading bar
            // is drawn.
            if (!assetManager.update()) {
                loadingStage.act(delta);
                loadingStage.draw();
                return;
            }
            showStage();
        }
        shownStage.act(delta);
        shownStage.draw();
    }

    private void showStage() {
        stage.populateStage();
        // Sized to the current window, since resize calls may have come while this stage was still
        // loading.
        stage.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (shownStage != null) {
            multiplexer.removeProcessor(shownStage);
            shownStage.dispose();
        }
        shownStage = stage;
        multiplexer.addProcessor(shownStage);
        if (transition != 0) {
            // e.g. on a 720-wide screen, transition 2 starts the root at x 720 and slides it to 0
            // in a quarter second.
            shownStage.getRoot().setX(transition == 2 ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth());
            shownStage.getRoot().addAction(Actions.moveTo(0, 0, 0.25f));
        }
        platformSpecificInterface.getAnalytics().createEvent("screen", "show", shownStage.getStageName(), null);
    }

    public void resize(int width, int height) {
        loadingStage.resize(width, height);
        if (shownStage != null) {
            shownStage.resize(width, height);
        }
    }

    public void onResume() {
        if (shownStage != null) {
            shownStage.onResume();
        }
    }

    public void dispose() {
        if (shownStage != null) {
            shownStage.dispose();
        }
        loadingStage.dispose();
    }
}
