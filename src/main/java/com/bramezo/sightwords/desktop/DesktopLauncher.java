package com.bramezo.sightwords.desktop;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.screens.MainScreen;
import com.bramezo.stubs.DesktopStandIns;

/**
 * Starts the game in a desktop window, with the stand-ins in stubs/ for ads, analytics and store.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(BuildFlavorConstants.Common.APP_NAME);
        config.setWindowedMode(720, 1280);
        new Lwjgl3Application(new Game() {
            @Override
            public void create() {
                PurchaseSystem.setManager(new DesktopStandIns.DesktopPurchaseManager());
                setScreen(new MainScreen(new DesktopStandIns.DesktopPlatform()));
            }

            // Game hands the screen only hide(), so the screen is disposed here.
            @Override
            public void dispose() {
                super.dispose();
                getScreen().dispose();
            }
        }, config);
    }
}
