/*
 * Builds a settings screen for one profile. It shows a scrollable panel with a window frame, a
 * repeat-rate drop-down, a hints check box, and a check box and edit button for each word list,
 * over a background with a back button and a centred title. populateStage builds everything once,
 * and each widget's change listener writes into the shared Profile and saves it through
 * ProfileSerializer at once. act lays out the container each frame, sets the title on the panel's
 * top edge and widens the scroll pane to avoid horizontal scrolling. draw and act also forward to
 * a ProfileInfoStage, and they use fields set only in populateStage, so populateStage must run
 * first.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;
import com.bramezo.sightwords.utils.WordList;

import java.util.HashMap;
import java.util.Map;

public class ProfileSettingsStage extends ManagedStage {

    private Table containerTable;
    private ShaderLabel title;
    private ScrollPane scrollPane;

    private Table table;
    /**
     * Cell holding the framed panel inside containerTable; act reads its actor Y to place the
     * title.
     */
    private Cell<Table> tableCell;
    /**
     * Set on the first populateStage call so the widgets are never added twice.
     */
    private boolean stagePopulated;

    /**
     * Shared with every listener below; each listener changes it and then saves it.
     */
    private final Profile profile;
    /**
     * Created at the end of populateStage; draw and act forward to it.
     */
    private ProfileInfoStage profileInfoStage;

    public ProfileSettingsStage(
            PlatformSpecificInterface platformSpecificInterface,
            StageManager stageManager,
            AssetManager assetManager, Camera camera,
            Profile profile) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        this.profile = profile;
    }

    @Override
    public void populateStage() {
        if (stagePopulated)
            return;
        stagePopulated = true;

        // The skin must be initialised with the asset manager before getSkin is called.
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();

        // The background and menu atlas are among the entries in getAssets, so they are expected
        // to be loaded before this runs.
        Texture backgroundTexture = assetManager.get(ScreenHelper.getAssetName("background.png"), Texture.class);
        final BackgroundImage backgroundImage = new BackgroundImage(backgroundTexture);
        addActor(backgroundImage);

        TextureAtlas textureAtlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        title = new ShaderLabel("Difficulty", skin, "titleOutline2x");

        containerTable = new Table();
        containerTable.setFillParent(true);
        // The bottom padding is four times the top, so the panel sits high on screen; at scale
        // factor 1 that is 60 pixels above and 240 below.
        float paddingTop = 60 * ScreenHelper.getAssetScaleFactor();
        containerTable.padTop(paddingTop);
        containerTable.padBottom(paddingTop * 4);
        containerTable.align(Align.center);

        Table scrollLayout = new Table();
        scrollLayout.defaults().space(10 * ScreenHelper.getAssetScaleFactor());

        scrollPane = new ScrollPane(scrollLayout, skin);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setVariableSizeKnobs(false);

        table = new Table(skin);
        int leftWidth = (int) (180 * ScreenHelper.getAssetScaleFactor());
        int rightWidth = (int) (270 * ScreenHelper.getAssetScaleFactor());
        int bottomHeight = (int) (166 * ScreenHelper.getAssetScaleFactor());
        // NinePatch takes left, right, top and bottom borders, so both sides use leftWidth, the
        // top uses rightWidth and the bottom uses bottomHeight; at scale factor 2 these are 360,
        // 360, 540 and 332 pixels.
        NinePatch patch = new NinePatch(
                textureAtlas.findRegion("window"),
                leftWidth, leftWidth, rightWidth, bottomHeight);
        table.background(new NinePatchDrawable(patch));
        table.add(scrollPane);
        // The returned cell is kept so act can find where the panel was placed.
        tableCell = containerTable.add(table);

        Table buttonTable = new Table(skin);
        // This table fills the stage on its own and aligns top-left, so the back button stays in
        // the corner whatever size the panel has.
        buttonTable.setFillParent(true);
        buttonTable.align(Align.topLeft);
        buttonTable.pad(20 * ScreenHelper.getAssetScaleFactor());

        ImageButton backButton = new ImageButton(skin, "backButton");
        SelectBox<String> repeatRateList = new SelectBox<String>(skin);
        repeatRateList.setItems(Profile.getRepeatRates());
        // The stored int rate is turned into its display string so the drop-down opens on the
        // profile's current value.
        repeatRateList.setSelected(Profile.repeatRateToString(profile.getRepeatRate()));
        ProfileSerializer.writeProfileToPreferences(profile);

        CheckBox hintsToggle = ActorFactory.createCheckBox("Hints", skin, "redOutline");
        hintsToggle.setChecked(profile.getHintsEnabled());
        hintsToggle.getLabelCell().padLeft(20 * ScreenHelper.getAssetScaleFactor());

        ProfileSerializer.writeProfileToPreferences(profile);

        Table repeatRateTable = new Table(skin);
        repeatRateTable.defaults().space(5);
        scrollLayout.row();

        repeatRateTable.row();
        ShaderLabel repeatLabel = new ShaderLabel("Repeat word after:", skin, "redOutline");
        repeatRateTable.add(repeatLabel).padTop(20 * ScreenHelper.getAssetScaleFactor());
        repeatRateTable.row();
        repeatRateTable.add(repeatRateList);
        scrollLayout.add(repeatRateTable).colspan(3);
        scrollLayout.row();
        scrollLayout.add(hintsToggle).colspan(3);
        scrollLayout.row();
        ShaderLabel wordListsLabel = new ShaderLabel("Word Lists", skin, "titleOutline2x");
        scrollLayout.add(wordListsLabel).colspan(3).spaceTop(50 * ScreenHelper.getAssetScaleFactor());
        scrollLayout.row();

        // One listener is shared by every edit button; it finds the list to edit through the
        // actor's user object, so each button must carry its WordList. Cancelling keeps the change
        // event from reaching other listeners.
        final ChangeListener wordListEditClick = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                EditWordListStage editWordListStage = new EditWordListStage(
                        (WordList) actor.getUserObject(),
                        platformSpecificInterface, stageManager, assetManager, camera, profile);
                stageManager.setStage(editWordListStage, 2);
                event.cancel();
            }
        };

        Table wordListsTable = new Table();
        // Each word list gets one row: a check box showing whether it is enabled, then an edit
        // button.
        for (WordList wordList : profile.wordLists) {
            CheckBox box = ActorFactory.createCheckBox(wordList.name, skin, "redOutline");
            box.setChecked(wordList.enabled);
            box.setUserObject(wordList);

            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("b_edit");
            Sprite sprite = new Sprite(region);
            SpriteDrawable drawable = new SpriteDrawable(sprite);
            ImageButton imageButton = new ImageButton(drawable);
            imageButton.setUserObject(wordList);

            box.getLabelCell().padLeft(20 * ScreenHelper.getAssetScaleFactor());

            wordListsTable.add(box).align(Align.left).spaceRight(10 * ScreenHelper.getAssetScaleFactor());
            wordListsTable.add(imageButton);
            wordListsTable.row();

            box.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    CheckBox boxClicked = (CheckBox) actor;
                    WordList wordListThatWasClicked = (WordList) boxClicked.getUserObject();

                    // Counts the words that would stay enabled if this list were turned off. For
                    // example, with 5 words enabled in total and 3 of them in this list, 2 would
                    // remain, which is below the minimum.
                    int numWordsEnabledIfDisabled = profile.getNumWordsEnabled() - wordListThatWasClicked.getNumWordsEnabled();
                    // The check uses the list's state before the click, so enabling a list is
                    // always allowed; only disabling one can be refused.
                    if (numWordsEnabledIfDisabled < 3 && wordListThatWasClicked.enabled) {
                        platformSpecificInterface.showToast("You must have at least 3 words enabled");
                        // Cancelling a button's change event makes scene2d undo the check, so the
                        // box goes back to checked.
                        event.cancel();
                    } else {
                        wordListThatWasClicked.enabled = boxClicked.isChecked();
                        ProfileSerializer.writeProfileToPreferences(profile);
                    }
                    if (boxClicked.isChecked()) {
                        platformSpecificInterface.getAnalytics().createEvent("settings_action", wordListThatWasClicked.name, "enabled", null);
                    } else {
                        platformSpecificInterface.getAnalytics().createEvent("settings_action", wordListThatWasClicked.name, "disabled", null);
                    }
                }
            });
            imageButton.addListener(wordListEditClick);
        }

        scrollLayout.add(wordListsTable).colspan(3);

        buttonTable.add(backButton);
        // Laying out once here gives the tables their sizes before the first resize and act.
        containerTable.layout();

        addActor(containerTable);
        addActor(buttonTable);
        // The title is added last so it is drawn over the panel's frame.
        addActor(title);

        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MainMenuStage mainMenuStage = new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera);
                stageManager.setStage(mainMenuStage, 1);
                event.cancel();
            }
        });

        repeatRateList.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SelectBox<String> box = (SelectBox<String>) actor;
                // The drop-down holds display strings, so the choice is turned back into the int
                // the profile stores before it is saved.
                int value = Profile.repeatRateToInt(box.getSelected());
                profile.setRepeatRate(value);
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });

        hintsToggle.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CheckBox box = (CheckBox) actor;
                profile.setHintsEnabled(box.isChecked());
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });

        // Listed in resizables so the background is resized with the screen.
        resizables.add(backgroundImage);
        profileInfoStage = new ProfileInfoStage(assetManager, profile);
        platformSpecificInterface.getBannerAds().show();

        // Sizes the stage to the current window at once instead of waiting for the next resize
        // event.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void draw() {
        super.draw();
        // Drawn after this stage, so the profile info appears on top of the settings.
        profileInfoStage.draw();
    }

    @Override
    public void act(float delta) {
        // The layout must run first so the cell position and table height read below are current
        // for this frame.
        containerTable.layout();
        // Centres the title across the screen; with a width of 1080 and a title 400 wide, x is
        // 340.
        title.setX((Gdx.graphics.getWidth() - title.getWidth()) / 2.0f);
        // Puts the title's middle on the panel's top edge; with actor Y 200, table height 600 and
        // title height 80, y is 760.
        title.setY(tableCell.getActorY() + table.getHeight() - title.getHeight() / 2.0f);

        super.act(delta);
        profileInfoStage.act(delta);
        // Runs after the stage has acted, so the widths it checks come from this frame's layout.
        positionScrollBar();
    }

    // Widens the scroll pane step by step (up to 50 pixels) until no horizontal scrolling is needed.
    private void positionScrollBar() {
        int i = 0;
        // Each step lays out again so isScrollX is checked anew, and the counter stops the loop
        // after 50 tries even if scrolling is still needed.
        while (scrollPane.isScrollX() && i < 50) {
            scrollPane.setWidth(scrollPane.getWidth() + 1);
            scrollPane.layout();
            i++;
        }
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        // Returns the same map as the static getAssets, so the list can also be read without an
        // instance.
        return getAssets();
    }

    public static Map<String, Class<?>> getAssets() {
        Map<String, Class<?>> assets = new HashMap<String, Class<?>>();
        // Keys are asset paths and values the types to load them as; populateStage fetches the
        // first two entries.
        assets.put(ScreenHelper.getAssetName("background.png"), Texture.class);
        assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        assets.put("audio/menu_music.mp3", Music.class);
        return assets;
    }

    @Override
    public String getStageName() {
        // The name matches the title shown at the top of the screen.
        return "Difficulty";
    }
}
