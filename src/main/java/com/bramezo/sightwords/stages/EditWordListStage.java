/*
 * Lets the player switch single words of one word list on or off with checkboxes. Each change sets
 * the word's flag and saves the whole profile to preferences at once. Unticking is refused with a
 * toast when it would leave fewer than three words enabled in the profile. Back returns to the
 * profile settings screen with the same profile.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;
import com.bramezo.sightwords.utils.WordList;

import java.util.Map;

public class EditWordListStage extends ManagedStage {
    private final WordList wordList;
    private final Profile profile;

    public EditWordListStage(WordList wordList, PlatformSpecificInterface platformSpecificInterface,
                             StageManager stageManager, AssetManager assetManager, Camera camera,
                             Profile profile) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        this.wordList = wordList;
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public void populateStage() {
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        addBackgroundImage();

        Table wordsTable = new Table();
        // One row per word, in list order, each box starting from the word's current flag.
        for (final WordList.Word word : wordList.words) {
            CheckBox box = ActorFactory.createCheckBox(word.text, skin, "redOutline");
            box.setChecked(word.enabled);
            wordsTable.add(box).row();
            // Added after setChecked, so that setting up saves nothing.
            box.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // A word counts in the profile only while its list is enabled.
                    if (word.enabled && wordList.enabled && profile.getNumWordsEnabled() - 1 < 3) {
                        platformSpecificInterface.showToast("You must have at least 3 words enabled");
                        // Cancelling makes the box revert to ticked; e.g. with 3 words enabled,
                        // unticking one would leave 2 and is refused.
                        event.cancel();
                    } else {
                        // Reached for every tick, for an untick that leaves at least three, and
                        // for any word in a disabled list; the profile is saved each time.
                        word.enabled = ((CheckBox) actor).isChecked();
                        ProfileSerializer.writeProfileToPreferences(profile);
                    }
                }
            });
        }
        // The scroll pane lets a long list scroll below the title.
        addMenuTable(skin, wordList.name, new ScrollPane(wordsTable, skin));

        addBackButton(skin).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Transition 1 slides the settings screen in from the left.
                stageManager.setStage(new ProfileSettingsStage(platformSpecificInterface, stageManager, assetManager, camera, profile), 1);
                event.cancel();
            }
        });
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    public static Map<String, Class<?>> getAssets() {
        // Uses the same asset set as the profile settings screen it returns to.
        return ProfileSettingsStage.getAssets();
    }

    @Override
    public String getStageName() {
        return "EditWordList";
    }
}
