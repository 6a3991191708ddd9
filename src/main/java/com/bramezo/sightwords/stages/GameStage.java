/*
 * Plays one round of the word game: the player sees a target word and must tap the matching one of
 * three buttons. The pool is every distinct enabled word from the profile's enabled lists. Each
 * right tap launches a firework and draws a new target; a wrong tap only turns the right button
 * green when hints are on. After five right taps an interstitial ad shows and play returns to the
 * garage. The target fades in again whenever the profile's repeat interval passes without a new
 * word.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.SkinManager;
import com.bramezo.sightwords.utils.WordList;

import java.util.Map;

public class GameStage extends ManagedStage {
    private static final int WORDS_PER_ROUND = 5;

    private final Profile profile;
    /**
     * Distinct enabled word texts, filled once in populateStage.
     */
    private final Array<String> words = new Array<String>();
    private final Array<TextButton> choiceButtons = new Array<TextButton>();
    private ShaderLabel targetLabel;
    private TextButton rightChoice;
    /**
     * Counts right taps only; a wrong tap never resets or lowers it.
     */
    private int wordsFound;
    /**
     * Reset each time the target is shown, by a new word or by a repeat.
     */
    private float secondsSinceTargetShown;

    public GameStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
                     AssetManager assetManager, Camera camera, Profile profile) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        this.profile = profile;
    }

    public Profile getCurrentProfile() {
        return profile;
    }

    @Override
    public void populateStage() {
        // Menu music stops while a round is played.
        MenuMusic.stop();
        for (WordList wordList : profile.wordLists) {
            for (WordList.Word word : wordList.words) {
                // contains with false compares by equals, so a word found in two lists enters the
                // pool once.
                if (wordList.enabled && word.enabled && !words.contains(word.text, false)) {
                    words.add(word.text);
                }
            }
        }
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        addBackgroundImage();

        // One listener is shared by all three buttons; the tapped button arrives as the actor.
        ChangeListener choiceClick = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onChoice((TextButton) actor);
            }
        };
        Table choiceTable = new Table();
        for (int i = 0; i < 3; i++) {
            choiceButtons.add(new TextButton("", skin));
            choiceButtons.peek().addListener(choiceClick);
            // A fixed 20-pixel gap, not scaled with the screen width.
            choiceTable.add(choiceButtons.peek()).space(20);
        }
        targetLabel = new ShaderLabel("", skin, "titleOutline2x");
        addMenuTable(skin, "Find the " + BuildFlavorConstants.Common.OBJECT_NAME.toLowerCase(), targetLabel, choiceTable);

        addBackButton(skin).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                stageManager.setStage(new GarageStage(platformSpecificInterface, stageManager, assetManager, camera, profile), 1);
                event.cancel();
            }
        });
        // Needs the buttons and label built above, so it comes last.
        nextWord();
    }

    // Draws a target and shows it among three different enabled words.
    private void nextWord() {
        String target = words.random();
        Array<String> choices = Array.with(target);
        // Ends only once three different words have been drawn, so the pool must hold at least
        // three.
        while (choices.size < 3) {
            String word = words.random();
            if (!choices.contains(word, false)) {
                choices.add(word);
            }
        }
        // Shuffled so the target lands on a random button.
        choices.shuffle();
        for (int i = 0; i < 3; i++) {
            choiceButtons.get(i).setText(choices.get(i));
            // Clears any green hint left from the previous word.
            choiceButtons.get(i).setColor(Color.WHITE);
        }
        // e.g. choices [cat, the, and] with target the picks the middle button.
        rightChoice = choiceButtons.get(choices.indexOf(target, false));
        showTarget();
    }

    private void showTarget() {
        secondsSinceTargetShown = 0;
        targetLabel.setText(rightChoice.getText());
        // Drops a fade that is still running, so each showing starts from invisible.
        targetLabel.clearActions();
        targetLabel.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
    }

    private void onChoice(TextButton choice) {
        if (choice == rightChoice) {
            // A copy of the loaded effect, so several fireworks can run at once without sharing
            // emitters.
            ParticleEffect effect = new ParticleEffect(assetManager.get("effects/firework", ParticleEffect.class));
            ParticleEffectActor firework = new ParticleEffectActor(effect, true).setAutoRemove(true);
            // The button sits inside nested tables, so its centre is converted to stage
            // coordinates for the firework.
            Vector2 center = choice.localToStageCoordinates(new Vector2(choice.getWidth() / 2, choice.getHeight() / 2));
            firework.setPosition(center.x, center.y);
            addActor(firework);
            firework.start();

            // Pre-increment: the fifth right tap makes the count 5 and ends the round.
            if (++wordsFound < WORDS_PER_ROUND) {
                nextWord();
            } else {
                platformSpecificInterface.getInterstitialAds().show();
                stageManager.setStage(new GarageStage(platformSpecificInterface, stageManager, assetManager, camera, profile), 1);
            }
        } else if (profile.getHintsEnabled()) {
            rightChoice.setColor(Color.GREEN);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        secondsSinceTargetShown += delta;
        // A rate of 0 turns repeats off; e.g. with 4, the target fades in again every 4 seconds
        // until a right tap.
        if (profile.getRepeatRate() > 0 && secondsSinceTargetShown >= profile.getRepeatRate()) {
            showTarget();
        }
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    public static Map<String, Class<?>> getAssets() {
        // Uses the garage's asset set, including its game atlas.
        return GarageStage.getAssets();
    }

    @Override
    public String getStageName() {
        return "Game";
    }
}
