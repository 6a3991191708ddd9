/*
 * Static helpers for asset setup and sizing: loader registration for fonts and particle effects,
 * asset paths under images/, and a scale factor taken from the screen width.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

public class ScreenHelper {

    // ".ttf" keys load as fonts; an empty effect file, a placeholder, as an effect with no emitters.
    public static void loadCommonAssets(AssetManager assetManager) {
        // Run before any font or effect is loaded, so the asset manager finds these loaders.
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // Only BitmapFont files ending in .ttf are generated through FreeType; other font files
        // keep the default loader.
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        assetManager.setLoader(ParticleEffect.class, new ParticleEffectLoader(resolver) {
            @Override
            public ParticleEffect load(AssetManager am, String fileName, FileHandle file, ParticleEffectParameter param) {
                return file.length() == 0 ? new ParticleEffect() : super.load(am, fileName, file, param);
            }
        });
    }

    /**
     * e.g. background.png becomes images/background.png.
     */
    public static String getAssetName(String name) {
        return "images/" + name;
    }

    public static String getMenuAtlasName() {
        return getAssetName("menu.atlas");
    }

    public static String getGameAtlasName() {
        return getAssetName("game.atlas");
    }

    // Against the 1280 wide screen that the art and font sizes are made for.
    public static float getAssetScaleFactor() {
        // e.g. a 720-wide window gives 0.5625, so a 20-pixel pad becomes 11.25.
        return Gdx.graphics.getWidth() / 1280f;
    }
}
