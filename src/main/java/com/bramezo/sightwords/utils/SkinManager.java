/*
 * Builds one shared Skin the first time it is asked to, from the menu atlas and font that must
 * already be loaded, plus the skin JSON. getSkin returns null until init has run.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.bramezo.common.core.ScreenHelper;

public class SkinManager {
    private static Skin skin;

    public static void init(AssetManager assetManager) {
        // Later calls keep the first skin, even when they pass a different AssetManager.
        if (skin != null) {
            return;
        }
        // The atlas and the font are registered before load, so skin.json can refer to atlas
        // regions and to "default-font" by name.
        skin = new Skin(assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class));
        skin.add("default-font", assetManager.get("PoetsenOne-Regular_40.ttf", BitmapFont.class));
        skin.load(Gdx.files.internal("skin/skin.json"));
    }

    public static Skin getSkin() {
        return skin;
    }
}
