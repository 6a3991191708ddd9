/*
 * Builds the settings screen: a label with the ad state, a Remove ads button that asks the store
 * for "ad_free", a Restore purchases button and a back button to the main menu. The buttons only
 * start store requests and never change the label themselves. Results come back to the stage as a
 * PurchaseListener, and each event rereads the stored flag from Purchases.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.interfaces.PurchaseListener;
import com.bramezo.sightwords.utils.Purchases;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.Map;

// The store answers through MainScreen's purchase observer.
public class SettingsStage extends ManagedStage implements PurchaseListener {
    /**
     * Created in populateStage, and onPurchaseEvent writes to it, so populateStage must run before
     * any purchase event reaches this stage.
     */
    private ShaderLabel purchaseStateLabel;

    public SettingsStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
                         AssetManager assetManager, Camera camera) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
    }

    @Override
    public void populateStage() {
        // init builds the shared skin only on its first call, so later settings stages reuse the
        // same skin.
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        addBackgroundImage();

        purchaseStateLabel = new ShaderLabel("", skin, "redOutline");
        // The arguments are ignored here; the call only fills the new label from the flag in
        // Preferences before the stage is shown.
        onPurchaseEvent(null, false);
        TextButton removeAdsButton = new TextButton("Remove ads", skin);
        removeAdsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The outcome comes back later through onPurchaseEvent, not through this call.
                PurchaseSystem.purchase("ad_free");
            }
        });
        TextButton restoreButton = new TextButton("Restore purchases", skin);
        restoreButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PurchaseSystem.purchaseRestore();
            }
        });
        addMenuTable(skin, "Settings", purchaseStateLabel, removeAdsButton, restoreButton);

        addBackButton(skin).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A fresh menu stage replaces this one.
                stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera), 1);
                // Cancelling the change event keeps the back button from staying checked, because
                // a scene2d Button reverts its checked state when its change event is cancelled.
                event.cancel();
            }
        });
        // Runs each time the stage is populated, so each visit to settings asks the banner to show
        // again.
        platformSpecificInterface.getBannerAds().show();
    }

    // Shows the stored state, which MainScreen sets before it calls this.
    @Override
    public void onPurchaseEvent(String identifier, boolean purchased) {
        purchaseStateLabel.setText(Purchases.getIapPurchased() ? "Ads are removed" : "Ads are on");
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        // Uses the same asset list as the profile settings stage, so whatever that stage needs
        // must also be loaded before this one.
        return getAssets();
    }

    public static Map<String, Class<?>> getAssets() {
        // A change to ProfileSettingsStage's asset list changes this stage's list too.
        return ProfileSettingsStage.getAssets();
    }

    @Override
    public String getStageName() {
        return "Settings";
    }
}
