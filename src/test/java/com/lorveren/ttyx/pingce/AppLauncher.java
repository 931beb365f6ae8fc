/*
 * Runs the app's start path end to end: it builds the launcher activity, takes the intent the
 * launcher started, and builds UMainActivity from that same intent, so the game activity gets what
 * Android would hand it. It then calls uInit and uLogin in that order. After each call it waits up
 * to ten seconds for one more line under the "Unity" log tag, prints every line and tears the
 * activity down.
 */
package com.lorveren.ttyx.pingce;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.Robo;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: starts the app under Robolectric as Android does, follows the launcher
 * to UMainActivity, then plays the game's part at start-up (uInit, then uLogin) and prints what
 * the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PrivacySentryActivity launcher = Robolectric.buildActivity(PrivacySentryActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("started " + launcher.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
        ActivityController<UMainActivity> controller = Robolectric.buildActivity(UMainActivity.class, next).setup();
        UMainActivity game = controller.get();
        game.uInit();
        // The wait makes sure uLogin runs only after init has answered.
        Robo.await(() -> !Robo.logs("Unity").isEmpty(), 10000);
        game.uLogin();
        Robo.await(() -> Robo.logs("Unity").size() >= 2, 10000);
        for (String message : Robo.logs("Unity")) {
            System.out.println("game received: " + message);
        }
        controller.pause().stop().destroy();
    }
}
