/*
 * A label styled from the skin whose text is always centred within its bounds.
 */
package com.bramezo.common.core.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class ShaderLabel extends Label {
    public ShaderLabel(String text, Skin skin, String styleName) {
        super(text, skin, styleName);
        setAlignment(Align.center);
    }
}
