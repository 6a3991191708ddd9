/*
 * Runs the whole game headless: a mocked GL that reports every shader compile and program link as
 * successful, a fixed 720 by 1280 screen and the same mocked music for every track. Ads and
 * analytics are mocked on a spied desktop platform, and a fresh Preferences file is used for each
 * test. Each test builds a MainScreen, renders until the current stage has slid in and is the one
 * taking input, then taps actors found by their label text or user object. Store answers are fed
 * straight into the purchase observer that MainScreen installs.
 */
package com.bramezo.sightwords.screens;

import com.badlogic.gdx.*;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.*;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.utils.Array;
import com.bramezo.common.core.*;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.interfaces.*;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.stages.*;
import com.bramezo.sightwords.utils.*;
import com.bramezo.stubs.DesktopStandIns;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Date;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

// The game as the launcher joins it, headless, with a mocked GL and music.
public class GameTest {
    /**
     * The toast shown when a change would leave fewer than three words enabled.
     */
    private static final String TOO_FEW = "You must have at least 3 words enabled";

    /**
     * A spy, so the desktop behaviour still runs while calls can be verified and the getters
     * replaced in setUp.
     */
    private final PlatformSpecificInterface platform = spy(new DesktopStandIns.DesktopPlatform());
    private final BannerAds bannerAds = mock(BannerAds.class);
    /**
     * Spied rather than mocked, so its enable and disable calls are counted while it keeps
     * working.
     */
    private final InterstitialAds interstitialAds = spy(new DesktopStandIns.DesktopInterstitialAds());
    private final Analytics analytics = mock(Analytics.class);
    private final Music music = mock(Music.class);
    private Preferences prefs;
    private MainScreen mainScreen;
    private StageManager stageManager;
    private InputMultiplexer input;

    @BeforeClass
    public static void startHeadless() {
        // The headless application sets Gdx.app, Gdx.files and Preferences. It is built once for
        // the whole class.
        new HeadlessApplication(new ApplicationAdapter() {
        });
        // Writes 1 into the first slot of the IntBuffer passed as the third argument, so status
        // queries read as success.
        Answer<Void> putOne = new Answer<Void>() {
            @Override
            public Void answer(InvocationOnMock invocation) {
                invocation.getArgument(2, IntBuffer.class).put(0, 1);
                return null;
            }
        };
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
        // Non-zero handles, because libGDX's ShaderProgram treats a zero handle as a failure to
        // create.
        when(Gdx.gl.glCreateShader(anyInt())).thenReturn(1);
        when(Gdx.gl.glCreateProgram()).thenReturn(1);
        doAnswer(putOne).when(Gdx.gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Only the link status is answered; other program queries get the mock's defaults.
        doAnswer(putOne).when(Gdx.gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        // The fixed delta of 0.1 lets each render advance time-based actions by a known step.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 720;
            }

            @Override
            public int getHeight() {
                return 1280;
            }

            @Override
            public float getDeltaTime() {
                return 0.1f;
            }
        };
    }

    @Before
    public void setUp() {
        prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        // Clearing removes everything left by an earlier test.
        prefs.clear();
        // Without this key the first start shows the parental gate, as the first test shows.
        prefs.putBoolean("showParentalGate", false);
        // The desktop store answers at once: purchases are cancelled and restores find nothing.
        PurchaseSystem.setManager(new DesktopStandIns.DesktopPurchaseManager());
        Gdx.audio = mock(Audio.class);
        // Every Music created comes back as this one mock, so its play and stop counts cover every
        // track.
        when(Gdx.audio.newMusic(any(FileHandle.class))).thenReturn(music);
        // doReturn is needed on a spy, because when(...) would call the real getter while the stub
        // is being set up.
        doReturn(bannerAds).when(platform).getBannerAds();
        doReturn(interstitialAds).when(platform).getInterstitialAds();
        doReturn(analytics).when(platform).getAnalytics();
    }

    /**
     * Builds a fresh MainScreen each time, so one test can restart the game while keeping its
     * Preferences.
     */
    private ManagedStage startGame() throws Exception {
        mainScreen = new MainScreen(platform);
        stageManager = field(mainScreen, "stageManager");
        input = stageManager.getMultiplexer();
        return settle();
    }

    // Renders until the stage last set is shown, takes input and has slid in.
    private ManagedStage settle() throws InterruptedException {
        // Gives up after 5000 frames, sleeping 1 ms between them, so a stage that never settles
        // fails the test instead of hanging.
        for (int i = 0; i < 5000; i++) {
            mainScreen.render(0);
            ManagedStage stage = stageManager.getStage();
            // The last processor in the multiplexer is the one the stage manager added most
            // recently. An empty action list on the root means the slide-in has ended.
            if (input.getProcessors().peek() == stage && !stage.getRoot().hasActions()) {
                return stage;
            }
            Thread.sleep(1);
        }
        throw new AssertionError("the stage was never shown");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    // The first actor of the type on the shown stage whose text or user object is the key, if any.
    private <T extends Actor> T find(Class<T> type, Object key) {
        // Children are appended while the loop runs, so the search goes level by level and the
        // shallowest match wins. A null key matches the first actor of the type.
        Array<Actor> actors = new Array<Actor>(stageManager.getStage().getActors());
        for (int i = 0; i < actors.size; i++) {
            Actor actor = actors.get(i);
            if (type.isInstance(actor) && (key == null || key == actor.getUserObject()
                    || actor instanceof Label && key.equals(((Label) actor).getText().toString()))) {
                return type.cast(actor);
            }
            if (actor instanceof Group) {
                actors.addAll(((Group) actor).getChildren());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + key);
    }

    private void tap(Actor actor) {
        // The actor's centre is converted to screen coordinates, and a touch down and up at the
        // same point makes one click.
        Vector2 point = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        input.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        input.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    // Taps each button or box that shows one of the texts.
    private void tap(String... texts) {
        for (String text : texts) {
            // Tapping the label's centre reaches the button that holds it, since the click travels
            // up to the button's listener.
            tap(find(Label.class, text));
        }
    }

    private boolean isChecked(String text) {
        // This assumes the label sits directly in a Button, such as a TextButton or a CheckBox.
        return ((Button) find(Label.class, text).getParent()).isChecked();
    }

    @Test
    public void startShowsTheMenuWithMusicOrOnceTheGateAndBackQuits() throws Exception {
        ManagedStage menu = startGame();
        assertTrue(menu instanceof MainMenuStage);
        verify(music).play();
        mainScreen.resize(800, 600);
        // A null key picks the first background image; its height follows the new 600-pixel
        // height.
        assertEquals(600, find(BackgroundImage.class, null).getHeight(), 0);
        mainScreen.pause();
        verify(music).stop();
        mainScreen.resume();
        verify(music, times(2)).play();
        Application app = Gdx.app;
        // Spying on Gdx.app with exit stubbed out records the call without ending the headless
        // application; the original is put back afterwards.
        Gdx.app = spy(app);
        doNothing().when(Gdx.app).exit();
        input.keyDown(Input.Keys.ESCAPE);
        verify(Gdx.app).exit();
        Gdx.app = app;

        // Clearing drops showParentalGate, so this start shows the gate while the next start shows
        // the menu: the gate appears only once.
        prefs.clear();
        assertTrue(startGame() instanceof ParentalGateStage);
        assertTrue(startGame() instanceof MainMenuStage);
        // Without a store there are no ads, so there is no gate either.
        prefs.clear();
        PurchaseSystem.setManager(null);
        assertTrue(startGame() instanceof MainMenuStage);
    }

    private ProfileSettingsStage openDifficulty() throws Exception {
        startGame();
        tap("Difficulty");
        return (ProfileSettingsStage) settle();
    }

    @Test
    public void difficultyChoicesAreKeptAndTheLastThreeWordsStay() throws Exception {
        ProfileSettingsStage difficulty = openDifficulty();
        // Counted over the whole test: once on the menu and once on the difficulty stage.
        verify(bannerAds, times(2)).show();
        // Index 0 is "Never", which the reopened profile later reports as repeat rate 0.
        find(SelectBox.class, null).setSelectedIndex(0);
        // This turns hints off, then the lists one by one. Turning off "S to Z" would leave none,
        // so it is refused with the toast and stays checked.
        tap("Hints", "A to F", "G to L", "M to R", "S to Z");
        verify(analytics).createEvent(eq("settings_action"), eq("A to F"), anyString(), isNull());
        verify(platform).showToast(TOO_FEW);
        assertTrue(isChecked("S to Z"));
        Stage info = field(difficulty, "profileInfoStage");
        info.act(0);
        // Only "S to Z" is left on, with its 8 words, s to z.
        assertEquals("My Profile: 8 words enabled", ((Label) info.getActors().first()).getText().toString());
        input.keyDown(Input.Keys.BACK);
        assertTrue(settle() instanceof MainMenuStage);

        // A fresh difficulty stage reads the saved profile, so repeat rate 0 and the cleared boxes
        // prove the choices were kept.
        Profile profile = field(openDifficulty(), "profile");
        assertEquals(0, profile.getRepeatRate());
        assertFalse(isChecked("Hints") || isChecked("A to F"));
        // The button whose user object is the fourth list, "S to Z", opens that list's editor.
        tap(find(ImageButton.class, profile.wordLists.get(3)));
        assertSame(profile, ((EditWordListStage) settle()).getProfile());
        // Five taps turn off s to w, leaving x, y and z. Tapping x would leave 2, so it is refused
        // with a second toast and 3 words are saved.
        tap("s", "t", "u", "v", "w", "x");
        verify(platform, times(2)).showToast(TOO_FEW);
        assertEquals(3, ProfileSerializer.readProfileFromPreferences().getNumWordsEnabled());
        input.keyDown(Input.Keys.BACK);
        assertSame(profile, field(settle(), "profile"));
        // With a null key the first ImageButton found is the back button.
        tap(find(ImageButton.class, null));
        assertTrue(settle() instanceof MainMenuStage);
    }

    private static Transaction transaction(String identifier, boolean purchased) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        // A purchased transaction has no reversal time, while a reversed one gets the current
        // time.
        transaction.setReversalTime(purchased ? null : new Date());
        return transaction;
    }

    // Opens the settings with the store, and hands back MainScreen's observer.
    private PurchaseObserver openSettings(PurchaseManager store) throws Exception {
        // The store must be set before the start, because MainScreen installs it while starting,
        // which the verify below checks.
        PurchaseSystem.setManager(store);
        startGame();
        tap("Settings");
        settle();
        ArgumentCaptor<PurchaseObserver> observer = ArgumentCaptor.forClass(PurchaseObserver.class);
        // Captures the observer MainScreen passed to install, so the test can play the store's
        // answers into it.
        verify(store).install(observer.capture(), any(PurchaseManagerConfig.class), anyBoolean());
        return observer.getValue();
    }

    @Test
    public void onlyAPurchasedAdFreeRemovesTheAdsNowAndOnTheNextStart() throws Exception {
        PurchaseManager store = mock(PurchaseManager.class);
        PurchaseObserver observer = openSettings(store);
        tap("Remove ads");
        verify(store).purchase("ad_free");
        // A cancelled purchase enables interstitials again: the second enable after the one at
        // start.
        observer.handlePurchaseCanceled();
        verify(interstitialAds, times(2)).enable();
        // find throws when no such label exists, so this line asserts the label text.
        find(Label.class, "Ads are on");
        observer.handlePurchase(transaction("other", true));
        observer.handlePurchase(transaction("ad_free", false));
        // The wrong product and the reversed ad_free give one error toast each.
        verify(platform, times(2)).showToast("There was an error while verifying your purchases. Please try again later.");
        observer.handlePurchase(transaction("ad_free", true));
        verify(interstitialAds).disable();
        find(Label.class, "Ads are removed");
        prefs.putBoolean("showParentalGate", true);
        // Even with the gate requested, an ad-free start goes to the menu; by now the banners have
        // been disabled twice in this test.
        assertTrue(startGame() instanceof MainMenuStage);
        verify(bannerAds, times(2)).disable();
    }

    @Test
    public void restoresAndStoreErrorsAreToastedUnlessAutomatic() throws Exception {
        PurchaseManager store = mock(PurchaseManager.class);
        PurchaseObserver observer = openSettings(store);
        // The mocked store does nothing here, so the test plays each restore answer into the
        // observer itself.
        tap("Restore purchases");
        observer.handleRestore(new Transaction[0]);
        verify(platform).showToast("No purchases were found.");
        // Each transaction is checked in turn, so the last one decides.
        observer.handleRestore(new Transaction[]{transaction("other", true), transaction("ad_free", true)});
        verify(platform).showToast("Your purchases were restored!");
        assertTrue(Purchases.getIapPurchased());
        observer.handleRestoreError(new Exception());
        verify(platform).showToast("Unable to restore purchases, please try again later.");
        observer.handlePurchaseError(new Exception());
        observer.handleInstallError(new Exception());
        // Five toasts: none found, restored, and one each for the restore, purchase and install
        // errors. Those three errors also give the three analytics events.
        verify(platform, times(5)).showToast(anyString());
        verify(analytics, times(3)).createEvent(eq("IAP"), eq("error"), anyString(), isNull());

        doReturn(true).when(platform).getAutoRestorePurchases();
        // With automatic restore on, the install answer makes a second restore request.
        observer.handleInstall();
        verify(store, times(2)).purchaseRestore();
        observer.handleRestore(new Transaction[]{transaction("other", true)});
        observer.handleRestoreError(new Exception());
        // Automatic restores stay silent: neither the restore result nor the error adds a toast,
        // so the count stays at five.
        verify(platform, times(5)).showToast(anyString());
    }

    @Test
    public void theParentalGateAsksUntilAnsweredAndCanBeSkipped() throws Exception {
        // With the gate flag removed, the start shows the parental gate.
        prefs.clear();
        startGame();
        tapGateAnswer(false);
        verify(platform).showToast("That is not right, please try again.");
        tapGateAnswer(true);
        // After the right answer, the gate leads on to the settings stage.
        assertTrue(settle() instanceof SettingsStage);
        prefs.putBoolean("showParentalGate", true);
        startGame();
        tap("Skip");
        assertTrue(settle() instanceof MainMenuStage);
    }

    private void tapGateAnswer(boolean right) throws Exception {
        Array<TextButton> answers = field(stageManager.getStage(), "answerButtons");
        // The gate's private answer field is read to find which button is right.
        String answer = String.valueOf(GameTest.<Integer>field(stageManager.getStage(), "answer"));
        // For a wrong answer it taps whichever of the first two buttons does not show the answer.
        tap(right ? find(Label.class, answer) : answers.get(answers.first().getText().toString().equals(answer) ? 1 : 0));
    }

    private GameStage race;

    // Goes through the garage to a race with only "S to Z" on, and hands back the right choice.
    private TextButton startRace(boolean hints, int repeatRate) throws Exception {
        Profile profile = ProfileSerializer.readProfileFromPreferences();
        for (int i = 0; i < 3; i++) {
            profile.wordLists.get(i).enabled = false;
        }
        profile.setHintsEnabled(hints);
        profile.setRepeatRate(repeatRate);
        ProfileSerializer.writeProfileToPreferences(profile);
        startGame();
        tap("Play");
        settle();
        tap("Race!");
        race = (GameStage) settle();
        return field(race, "rightChoice");
    }

    @Test
    public void backLeadsFromTheRaceToTheGarageAndMenu() throws Exception {
        startRace(true, 10);
        tap(find(ImageButton.class, null));
        // The race's back button returns to the garage, which keeps the race's profile object.
        assertSame(race.getCurrentProfile(), field(settle(), "profile"));
        tap("Race!");
        settle();
        // The Back key in a race also leads to the garage.
        input.keyDown(Input.Keys.BACK);
        assertTrue(settle() instanceof GarageStage);
        tap(find(ImageButton.class, null));
        assertTrue(settle() instanceof MainMenuStage);
    }

    @Test
    public void aRoundWithoutMenuMusicAsksForEnabledWordsAndEndsInTheGarage() throws Exception {
        TextButton right = startRace(true, 10);
        verify(music).stop();
        mainScreen.resume();
        // Played in the menu and the garage, not again in the race.
        verify(music, times(2)).play();
        // Five rounds: each shows distinct choices, all from s to z. The target label shows the
        // right word, and tapping it adds a particle effect on top before the next right choice is
        // read.
        for (int word = 0; word < 5; word++) {
            String choices = "";
            for (TextButton button : GameTest.<Array<TextButton>>field(race, "choiceButtons")) {
                String text = button.getText().toString();
                assertTrue("stuvwxyz".contains(text) && !choices.contains(text));
                choices += text;
            }
            find(Label.class, right.getText().toString());
            tap(right);
            assertTrue(race.getActors().peek() instanceof ParticleEffectActor);
            right = field(race, "rightChoice");
        }
        verify(music).setVolume(0f);
        verify(music).setVolume(1f);
        // After the last round the game goes back to the garage, keeping the same profile.
        assertSame(race.getCurrentProfile(), field(settle(), "profile"));
    }

    @Test
    public void aWrongChoiceMarksTheRightOneOnlyWithHints() throws Exception {
        for (boolean hints : new boolean[]{true, false}) {
            TextButton right = startRace(hints, 10);
            Array<TextButton> choices = field(race, "choiceButtons");
            // Taps whichever of the first two choices is not the right one.
            tap(choices.get(choices.first() == right ? 1 : 0));
            // With hints the right button turns green; without them it stays white.
            assertEquals(hints ? Color.GREEN : Color.WHITE, right.getColor());
        }
    }

    @Test
    public void theTargetIsShownAgainAfterTheRepeatRate() throws Exception {
        // A right choice shows the next target; its fade-in takes one act to start, one to end.
        tap(startRace(true, 5));
        Actor target = field(race, "targetLabel");
        race.act(1);
        race.act(3.9f);
        assertFalse(target.hasActions());
        // The extra 0.2 seconds crosses the 5-second repeat point, so the target gains an action
        // and is shown again.
        race.act(0.2f);
        assertTrue(target.hasActions());
        startRace(true, 0);
        target = field(race, "targetLabel");
        race.act(1);
        // With a repeat rate of 0, even 100 seconds never brings the target back.
        race.act(100);
        assertFalse(target.hasActions());
    }
}
