/*
 * Base for each screen of the game: a scene2d stage on a screen-sized viewport, which StageManager
 * fills only after the assets it names have loaded. Subclasses name their assets in
 * getRequiredAssets, build their actors in populateStage and give an analytics name in
 * getStageName. Shared helpers add a full-screen background, a centred column headed by a title,
 * and a top-left back button, all sized against a 1280-pixel design width.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;

import java.util.Map;

public abstract class ManagedStage extends Stage {
    protected final PlatformSpecificInterface platformSpecificInterface;
    protected final StageManager stageManager;
    protected final AssetManager assetManager;
    protected final Camera camera;
    // Sized to the whole screen on each resize.
    protected final Array<Actor> resizables = new Array<Actor>();

    public ManagedStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
                        AssetManager assetManager, Camera camera) {
        super(new ScreenViewport(camera));
        this.platformSpecificInterface = platformSpecificInterface;
        this.stageManager = stageManager;
        this.assetManager = assetManager;
        this.camera = camera;
        // Sized at once to the current window, with the camera centred, so the stage has valid
        // bounds before any resize call arrives.
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    /**
     * Called once, after every key from getRequiredAssets has finished loading, so those assets
     * can be fetched with get here.
     */
    public abstract void populateStage();

    public abstract Map<String, Class<?>> getRequiredAssets();

    public abstract String getStageName();

    /**
     * Keeps the viewport at one world unit per pixel and stretches each resizable actor to the new
     * size, e.g. a background to 720 by 1280.
     */
    public void resize(int width, int height) {
        getViewport().update(width, height, true);
        for (Actor actor : resizables) {
            actor.setSize(width, height);
        }
    }

    public void onResume() {
    }

    /**
     * Needs images/background.png loaded as a Texture, since the asset manager's get throws for an
     * asset that is not loaded.
     */
    protected void addBackgroundImage() {
        BackgroundImage backgroundImage = new BackgroundImage(assetManager.get(ScreenHelper.getAssetName("background.png"), Texture.class));
        addActor(backgroundImage);
        resizables.add(backgroundImage);
    }

    protected void addMenuTable(Skin skin, String title, Actor... rows) {
        Table table = new Table();
        table.setFillParent(true);
        // The gap between rows grows with screen width: 30 pixels at 1280 wide, 45 at 1920.
        table.defaults().space(30 * ScreenHelper.getAssetScaleFactor());
        table.add(new ShaderLabel(title, skin, "titleOutline2x"));
        for (Actor row : rows) {
            table.row();
            table.add(row);
        }
        addActor(table);
    }

    /**
     * Returned so the caller can attach the listener that decides where back leads.
     */
    protected ImageButton addBackButton(Skin skin) {
        ImageButton backButton = new ImageButton(skin, "backButton");
        Table buttonTable = new Table();
        buttonTable.setFillParent(true);
        buttonTable.align(Align.topLeft);
        buttonTable.pad(20 * ScreenHelper.getAssetScaleFactor());
        buttonTable.add(backButton);
        addActor(buttonTable);
        return backButton;
    }
}
