package com.soldeza.ag;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.BackendServer;

/**
 * The start command (README): {@code mvn -B test -Dtest=StartApp}. Brings the backend stand-in up
 * and launches the app under Robolectric as Android starts it: the manifest's Application, then
 * the launcher activity (StartActivity), whose phone-state permission the user allows. It follows
 * the app to the main tabs, prints each screen reached and saves a PNG of each under
 * target/screens/. Not part of {@code mvn -B test} (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() {
        BackendServer.start(BackendServer.PORT);
        System.out.println("backend stand-in: " + BackendServer.baseUrl());
        AppRunner runner = new AppRunner(new File("target/screens"));
        Activity start = runner.start(runner.launcherIntent());
        runner.answerPermission(start, true);
        MainActivity main = runner.runUntil(MainActivity.class, 60_000);
        // the tabs load their first page from the server
        runner.run(3_000);
        runner.shoot(main);
        System.out.println("reached the main tabs: " + runner.names());
        assertTrue(main.bottomBar.tabs.size() == 5);
    }
}
