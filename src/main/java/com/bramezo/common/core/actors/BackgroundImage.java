package com.bramezo.common.core.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Fills the screen while it is one of its stage's resizables.
public class BackgroundImage extends Image {
    public BackgroundImage(Texture texture) {
        super(texture);
    }
}
