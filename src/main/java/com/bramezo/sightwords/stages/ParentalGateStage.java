/*
 * Guards the way to the settings with a times-table question. A right answer opens them; a wrong
 * one shows a toast and asks a new question, and Skip goes back to the main menu. Each question
 * multiplies two numbers from 3 to 9. The three buttons hold the product and its neighbours, one
 * step of the first factor apart.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.Map;

// A product that only a grown-up can work out; the right answer leads to the settings.
public class ParentalGateStage extends ManagedStage {
    private ShaderLabel questionLabel;
    private final Array<TextButton> answerButtons = new Array<TextButton>();
    /**
     * Product for the current question, compared against button text.
     */
    private int answer;

    public ParentalGateStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
                             AssetManager assetManager, Camera camera) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
    }

    @Override
    public void populateStage() {
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        addBackgroundImage();

        ChangeListener answerClick = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Compares the button's text with the product as a string; the other two buttons
                // always differ from it by at least 3.
                if (((TextButton) actor).getText().toString().equals(String.valueOf(answer))) {
                    stageManager.setStage(new SettingsStage(platformSpecificInterface, stageManager, assetManager, camera), 2);
                } else {
                    platformSpecificInterface.showToast("That is not right, please try again.");
                    newQuestion();
                }
            }
        };
        Table answerTable = new Table();
        for (int i = 0; i < 3; i++) {
            answerButtons.add(new TextButton("", skin));
            answerButtons.peek().addListener(answerClick);
            answerTable.add(answerButtons.peek()).space(20);
        }
        TextButton skipButton = new TextButton("Skip", skin);
        skipButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Skip uses transition 2, so the menu slides in from the right.
                stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera), 2);
            }
        });
        questionLabel = new ShaderLabel("", skin, "redOutline");
        addMenuTable(skin, "For grown-ups", questionLabel, answerTable, skipButton);
        newQuestion();
    }

    private void newQuestion() {
        // MathUtils.random with two ints includes both ends, giving 3 to 9.
        int a = MathUtils.random(3, 9);
        int b = MathUtils.random(3, 9);
        answer = a * b;
        questionLabel.setText("What is " + a + " x " + b + "?");
        // The right answer at a random place, the others a apart from it.
        int right = MathUtils.random(2);
        for (int i = 0; i < 3; i++) {
            // e.g. 4 x 7 with the right answer at 1 gives 24, 28, 32. The smallest possible choice
            // is a times (b minus 2), which is at least 3, so no choice is zero or negative.
            answerButtons.get(i).setText(String.valueOf(answer + (i - right) * a));
        }
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    public static Map<String, Class<?>> getAssets() {
        return ProfileSettingsStage.getAssets();
    }

    @Override
    public String getStageName() {
        return "ParentalGate";
    }
}
