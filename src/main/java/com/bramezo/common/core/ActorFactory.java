/*
 * Builds a checkbox styled from the skin by the given style name, with the given label text.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ActorFactory {
    public static CheckBox createCheckBox(String text, Skin skin, String styleName) {
        return new CheckBox(text, skin, styleName);
    }
}
