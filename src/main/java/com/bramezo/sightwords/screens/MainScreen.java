/*
 * Root libGDX screen that builds one camera, AssetManager and StageManager, chooses the first
 * stage, queues each listed stage's assets, and wires back-key navigation, ad-time music muting
 * and in-app purchases. The constructor does this in order: the LoadingStage is handed to the
 * StageManager before any stage is set, the first stage is set before setupIap installs the
 * purchase observer, and asset loads are queued last. The observer's callbacks route transactions
 * into checkTransaction, which updates the Purchases flag, switches banner and interstitial ads,
 * and notifies the current stage if it is a PurchaseListener. Frame, resize, resume and dispose
 * calls are passed on to the StageManager, with menu music stopped or restarted around them.
 */
package com.bramezo.sightwords.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.interfaces.InterstitialAdDelegate;
import com.bramezo.common.core.interfaces.PurchaseListener;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.stages.EditWordListStage;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.LoadingStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.ParentalGateStage;
import com.bramezo.sightwords.stages.ProfileSettingsStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.Purchases;

import java.util.Map;

public class MainScreen implements Screen {
    private static final String TAG = "MainScreen";

    private final PlatformSpecificInterface platformSpecificInterface;

    private final OrthographicCamera camera;
    private final StageManager stageManager;
    /**
     * Assigned only in the constructor, where it is given to the StageManager.
     */
    private LoadingStage loadingStage;

    /**
     * Shared with the StageManager and with every stage this class creates.
     */
    private final AssetManager assetManager;

    public MainScreen(final PlatformSpecificInterface platformSpecificInterface) {
        this.platformSpecificInterface = platformSpecificInterface;
        camera = new OrthographicCamera();
        // Sized to the window in pixels at construction; the same camera is passed to every stage
        // built here.
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        assetManager = new AssetManager();

        loadingStage = new LoadingStage(platformSpecificInterface, assetManager, camera);
        stageManager = new StageManager(platformSpecificInterface, loadingStage, assetManager);

        // GarageStage, SettingsStage and ProfileSettingsStage lead to a new MainMenuStage;
        // GameStage leads to a GarageStage with the game's profile; EditWordListStage leads to a
        // ProfileSettingsStage with its profile; any other stage, such as MainMenuStage or
        // ParentalGateStage, exits the app. The checks use exact class equality, so a subclass of
        // one of these stages takes the exit branch.
        InputAdapter myInputAdapter = new InputAdapter() {
            // Back/escape steps up one screen level, or exits from the top level
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    if (stageManager.getStage().getClass() == GarageStage.class || stageManager.getStage().getClass() == SettingsStage.class || stageManager.getStage().getClass() == ProfileSettingsStage.class) {
                        MainMenuStage mainMenuStage = new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera);
                        stageManager.setStage(mainMenuStage, 1);
                    } else if (stageManager.getStage().getClass() == GameStage.class) {
                        GameStage currentStage = (GameStage) stageManager.getStage();
                        GarageStage garageStage = new GarageStage(platformSpecificInterface, stageManager, assetManager, camera, currentStage.getCurrentProfile());
                        stageManager.setStage(garageStage, 1);
                    } else if (stageManager.getStage().getClass() == EditWordListStage.class) {
                        EditWordListStage currentStage = (EditWordListStage) stageManager.getStage();
                        ProfileSettingsStage profileSettingsStage = new ProfileSettingsStage(platformSpecificInterface, stageManager, assetManager, camera, currentStage.getProfile());
                        stageManager.setStage(profileSettingsStage, 1);
                    } else {
                        Gdx.app.exit();
                    }
                }
                // Returning false even after handling the key lets the other processors in the
                // multiplexer receive it too.
                return false;
            }
        };

        // Added to the StageManager's multiplexer so key events reach this adapter alongside stage
        // input.
        stageManager.getMultiplexer().addProcessor(myInputAdapter);

        ScreenHelper.loadCommonAssets(assetManager);
        assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
        // Scales the font against a 1280-pixel-wide reference: 1920 wide gives 1.5 and size 60,
        // while 1000 wide gives 0.78125, and 31.25 is truncated to 31.
        float scaleFactor = Gdx.graphics.getWidth() / 1280f;
        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        parameter.fontFileName = "fonts/PoetsenOne-Regular.ttf";
        parameter.fontParameters.size = (int) (40 * scaleFactor);
        // Stages must request the font by this key; the "_40" in it stays fixed even though the
        // generated pixel size scales with the screen.
        assetManager.load("PoetsenOne-Regular_40.ttf", BitmapFont.class, parameter);

        ParticleEffectLoader.ParticleEffectParameter effectParameter = new ParticleEffectLoader.ParticleEffectParameter();
        // All five effects share this parameter, so their images are looked up in the game atlas.
        effectParameter.atlasFile = ScreenHelper.getGameAtlasName();
        assetManager.load("effects/firework", ParticleEffect.class, effectParameter);
        assetManager.load("effects/fireworkWithGravity_blue", ParticleEffect.class, effectParameter);
        assetManager.load("effects/fireworkWithGravity_greenToRed", ParticleEffect.class, effectParameter);
        assetManager.load("effects/fireworkWithGravity_orange", ParticleEffect.class, effectParameter);
        assetManager.load("effects/fireworkWithGravity_purple", ParticleEffect.class, effectParameter);

        final Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        // Defaults to true, so the gate is shown on the first launch where ads apply.
        boolean showParentalGate = prefs.getBoolean("showParentalGate", true);

        // Ads apply only when a purchase manager is registered with PurchaseSystem and the ad-free
        // purchase is not already recorded.
        boolean showAds = PurchaseSystem.hasManager() && !Purchases.getIapPurchased();
        if (showAds && showParentalGate) {
            stageManager.setStage(new ParentalGateStage(platformSpecificInterface, stageManager, assetManager, camera), 0);
            // Cleared and flushed at once, so later launches go straight to the main menu.
            prefs.putBoolean("showParentalGate", false);
            prefs.flush();
        } else {
            stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera), 0);
        }

        // Runs after a stage is set because the observer's callbacks read stageManager.getStage().
        setupIap();

        // AssetManager.load only queues each asset; the files are read as the manager is updated
        // later.
        loadAssets(ParentalGateStage.getAssets());
        loadAssets(MainMenuStage.getAssets());
        loadAssets(GarageStage.getAssets());
        loadAssets(SettingsStage.getAssets());
        loadAssets(ProfileSettingsStage.getAssets());
        loadAssets(EditWordListStage.getAssets());
        loadAssets(GameStage.getAssets());

        // Silences menu music while an interstitial is on screen and restores full volume when it
        // is dismissed.
        platformSpecificInterface.getInterstitialAds().setDelegate(new InterstitialAdDelegate() {
            @Override
            public void willPresentAd() {
                MenuMusic.music.setVolume(0f);
            }

            @Override
            public void willDismissAd() {
                MenuMusic.music.setVolume(1f);
            }
        });

    }

    /**
     * A null map is skipped; otherwise each path key is queued with the asset class stored under
     * it.
     */
    private void loadAssets(Map<String, Class<?>> assets) {
        if (assets != null) {
            for (String key : assets.keySet()) {
                assetManager.load(key, assets.get(key));
            }
        }
    }

    /**
     * Ads are first set from the stored purchase flag, so they match the last known purchase
     * before any store reply arrives.
     */
    private void setupIap() {
        if (Purchases.getIapPurchased()) {
            platformSpecificInterface.getBannerAds().disable();
            platformSpecificInterface.getInterstitialAds().disable();
        } else {
            platformSpecificInterface.getBannerAds().enable();
            platformSpecificInterface.getInterstitialAds().enable();
        }

        if (PurchaseSystem.hasManager()) {
            PurchaseObserver observer = new PurchaseObserver() {

                @Override
                public void handleRestore(final Transaction[] transactions) {
                    // Toasts in this observer appear only when restores are not automatic; an
                    // empty result shows the "no purchases" message and the loop below does
                    // nothing.
                    if (transactions.length == 0 && !platformSpecificInterface.getAutoRestorePurchases()) {
                        platformSpecificInterface.showToast("No purchases were found.");
                    }

                    boolean found = false;
                    for (final Transaction transaction : transactions) {
                        Gdx.app.log(TAG, transaction.getIdentifier() + " " + transaction.isPurchased());
                        // found becomes true if at least one transaction is a purchased "ad_free"
                        // entitlement.
                        if (checkTransaction(transaction)) {
                            found = true;
                        }
                    }
                    if (found && !platformSpecificInterface.getAutoRestorePurchases()) {
                        platformSpecificInterface.showToast("Your purchases were restored!");
                    }
                }

                @Override
                public void handleRestoreError(Throwable t) {
                    // The toast is limited to manual restores, but the error is logged and
                    // recorded in analytics either way.
                    if (!platformSpecificInterface.getAutoRestorePurchases()) {
                        platformSpecificInterface.showToast("Unable to restore purchases, please try again later.");
                    }
                    Gdx.app.log(TAG, "PurchaseObserver: handleRestoreError!: " + t.getMessage());
                    platformSpecificInterface.getAnalytics().createEvent("IAP", "error", "handleRestoreError", null);
                }

                @Override
                public void handleInstall() {
                    // With automatic restore on, a restore is requested as soon as the manager
                    // finishes installing; a failure here is recorded in analytics only, with
                    // nothing shown to the user.
                    if (platformSpecificInterface.getAutoRestorePurchases()) {
                        try {
                            PurchaseSystem.purchaseRestore();
                        } catch (Exception e) {
                            platformSpecificInterface.getAnalytics().createEvent("IAP", "error", "purchase_restore_fail", null);
                        }
                    }
                }

                @Override
                public void handleInstallError(Throwable t) {
                    Gdx.app.log(TAG, "PurchaseObserver: handleInstallError!: " + t.getMessage());
                    platformSpecificInterface.getAnalytics().createEvent("IAP", "error", "handleInstallError", null);
                }

                @Override
                public void handlePurchase(Transaction transaction) {
                    // The boolean result of checkTransaction is not needed here.
                    checkTransaction(transaction);
                }

                @Override
                public void handlePurchaseError(Throwable t) {
                    Gdx.app.error(TAG, "handlePurchaseError", t);
                    platformSpecificInterface.showToast("Unable to process purchase, please check your internet connection and try again later.");
                    platformSpecificInterface.getAnalytics().createEvent("IAP", "error", "handlePurchaseError", null);
                }

                @Override
                public void handlePurchaseCanceled() {
                    // A cancel clears the ad-free flag, turns ads back on and tells the current
                    // stage with a null identifier and false.
                    Purchases.setIapPurchased(false);
                    platformSpecificInterface.getBannerAds().enable();
                    platformSpecificInterface.getInterstitialAds().enable();

                    ((PurchaseListener) stageManager.getStage()).onPurchaseEvent(null, false);
                    platformSpecificInterface.getAnalytics().createEvent("IAP", "event", "purchase_canceled", null);
                }

            };

            PurchaseManagerConfig pmc = new PurchaseManagerConfig();

            Offer adFreeOffer = new Offer();
            // This identifier must equal the "ad_free" string that checkTransaction compares
            // against, or purchases would never be recognised.
            adFreeOffer.setIdentifier("ad_free").setType(OfferType.ENTITLEMENT);

            // Google Play uses the same product id as the offer, while the Apple store uses the id
            // from BuildFlavorConstants.IOS.
            adFreeOffer.putIdentifierForStore("GooglePlay", "ad_free");
            adFreeOffer.putIdentifierForStore("AppleiOS", BuildFlavorConstants.IOS.AD_FREE_IAP_ID);
            pmc.addOffer(adFreeOffer);

            pmc.addStoreParam("GooglePlay", "YOUR_GOOGLE_PLAY_LICENSE_PUBLIC_KEY");

            if (PurchaseSystem.hasManager()) {
                PurchaseSystem.install(observer, pmc);
            }

        }
    }

    /**
     * Returns true only for a transaction whose identifier is "ad_free" and whose isPurchased() is
     * true; that sets the flag, disables both ad kinds and notifies the stage. Any other
     * transaction, whether another identifier or "ad_free" not purchased, clears the flag, enables
     * ads and notifies the stage with false. Exceptions thrown by the stage's listener are logged
     * and swallowed, so they never escape into the purchase callbacks.
     */
    protected boolean checkTransaction(Transaction transaction) {
        boolean isPurchased;
        if ("ad_free".equals(transaction.getIdentifier()) && transaction.isPurchased()) {
            Gdx.app.log(TAG, "purchased: " + transaction.getIdentifier());
            Purchases.setIapPurchased(true);
            isPurchased = true;
            platformSpecificInterface.getBannerAds().disable();
            platformSpecificInterface.getInterstitialAds().disable();
            if (stageManager.getStage() instanceof PurchaseListener) {
                try {
                    ((PurchaseListener) stageManager.getStage()).onPurchaseEvent(transaction.getIdentifier(), true);
                } catch (Exception e) {
                    Gdx.app.error(TAG, "Error on calling purchase listener", e);
                }
            }
        } else {
            // The warning toast is shown only when restores are not automatic.
            if (!platformSpecificInterface.getAutoRestorePurchases()) {
                platformSpecificInterface.showToast("There was an error while verifying your purchases. Please try again later.");
            }

            Purchases.setIapPurchased(false);
            isPurchased = false;

            platformSpecificInterface.getBannerAds().enable();
            platformSpecificInterface.getInterstitialAds().enable();
            if (stageManager.getStage() instanceof PurchaseListener) {
                try {
                    ((PurchaseListener) stageManager.getStage()).onPurchaseEvent(transaction.getIdentifier(), false);
                } catch (Exception e) {
                    Gdx.app.error(TAG, "Error on calling purchase listener", e);
                }
            }
        }

        return isPurchased;
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black before the stages draw.
        Gdx.gl.glClearColor(0.f, 0.f, 0.f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Caps the step at 1/30 s using Gdx.graphics.getDeltaTime() rather than the delta
        // argument, so after a 0.5 s stall the stages advance only about 0.033 s.
        stageManager.render(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
    }

    @Override
    public void resize(int width, int height) {
        stageManager.resize(width, height);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        // Stops menu music whenever the app is paused.
        MenuMusic.stop();
    }

    @Override
    public void resume() {
        // Music restarts only outside GameStage, and only once the menu music asset has finished
        // loading.
        if (!stageManager.getStage().getClass().equals(GameStage.class) && assetManager.isLoaded("audio/menu_music.mp3", Music.class)) {
            MenuMusic.musicCheck(assetManager);
        }
        stageManager.onResume();
    }

    @Override
    public void dispose() {
        // Music is stopped before the StageManager and its stages are disposed.
        MenuMusic.stop();
        stageManager.dispose();
    }
}
