/*
 * Runs the app from a launcher or deep-link intent through AppRunner and checks which activities
 * come to the top: the main tabs, the login screen or the VIP screen. The server is started once
 * for the class on its fixed port. Before every test, server state is reset, the three preference
 * stores and the advert table are cleared, and a new runner is made, which is closed after the
 * test. Tests wait with runner.await or runUntil, each with a time limit.
 */
package com.soldeza.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.home.HomeFragment;
import com.soldeza.ag.login.activity.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Data;
import server.State;
import unnamed.AdPreferences;
import unnamed.ApiPreferences;
import unnamed.DatabaseManager;
import unnamed.UserPrefs;

/** The start chain: from the launcher, as Android starts the app, to the main tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {

    private AppRunner runner;

    @BeforeClass
    public static void startServer() {
        // Started in @BeforeClass, so one server on BackendServer.PORT serves every test of the
        // class, while State.reset() runs before each test.
        BackendServer.start(BackendServer.PORT);
    }

    /** A freshly installed app: no saved preferences, no ad slots. */
    @Before
    public void setUp() {
        State.reset();
        // Preferences are cleared with commit() so the empty state is written before the runner
        // starts the app.
        UserPrefs.INSTANCE.getPrefs().edit().clear().commit();
        AdPreferences.prefs.edit().clear().commit();
        ApiPreferences.prefs.edit().clear().commit();
        DatabaseManager.getInstance().getDaoSession().getAdvertBeanDao().deleteAll();
        runner = new AppRunner(null);
    }

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void firstLaunchGoesToTheHomeTabWithTheServersChannels() {
        // The first launch must end on the tabs with the server's base URL saved as the working
        // API, and the home tab's channel titles must match the channels array of the server data
        // in the same order.
        MainActivity main = runner.launchToTabs();
        assertEquals(BackendServer.baseUrl(), ApiPreferences.getSuccessApi());
        HomeFragment home = (HomeFragment) main.fragments[0];
        runner.await(() -> home.tabAdapter != null, "the home channels", 10_000);
        List<String> expected = new ArrayList<>();
        for (JsonElement channel : Data.array("channels")) {
            expected.add(channel.getAsJsonObject().get("title").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < home.tabAdapter.getCount(); i++) {
            shown.add(home.tabAdapter.getPageTitle(i).toString());
        }
        assertEquals(expected, shown);
        // Completing the first launch clears the first-run flag.
        assertFalse(UserPrefs.isFirst());
    }

    @Test
    public void aConfiguredSplashAdShowsOnTheNextLaunchThenTheTabs() {
        runner.launchToTabs();
        // the first launch stores the server's AD01 and caches its image for the next one
        runner.await(() -> AdPreferences.getIsOpenAd01() && !AdvertOperation.getInstance().searchAdvert("AD01").isEmpty()
                && new File(AdPreferences.getOpenAdImg()).length() > 0, "the AD01 slot", 10_000);
        // Closing the runner ends this first run; the launcher intent then starts the app again
        // with the ad cached.
        runner.close();

        runner.start(runner.launcherIntent());
        OpenScreenActivity splash = runner.runUntil(OpenScreenActivity.class, 30_000);
        assertNotNull(((ImageView) splash.findViewById(R.id.open_advert)).getDrawable());
        // a cold start without VIP: after the countdown the user skips the ad
        runner.run(6_500);
        assertEquals(splash, runner.top());
        runner.tap(splash, R.id.start_ad_countdown_layout);
        runner.runUntil(MainActivity.class, 10_000);
    }

    @Test
    public void aSavedTokenTheServerRefusesEndsOnTheLoginScreen() {
        // This is not a first launch, and the saved token was never issued by the server; the
        // start's permission request is answered with a grant.
        UserPrefs.setFirst(false);
        UserPrefs.setToken("token-the-server-never-issued");
        runner.answerPermission(runner.start(runner.launcherIntent()), true);
        runner.runUntil(LoginRegisterActivity.class, 30_000);
        // the splash countdown ends, but the start goes no further than the login screen
        runner.run(4_000);
        assertTrue(runner.top() instanceof LoginRegisterActivity);
        assertTrue(runner.names().stream().noneMatch(name -> name.startsWith("MainActivity")));
        // The refused token is wiped from UserPrefs, leaving an empty string.
        assertEquals("", UserPrefs.getToken());
    }

    @Test
    public void theVipDeepLinkOpensTheVipScreen() {
        // The deep link is started with no launcher step first; the VIP screen must open, and an
        // activity whose name starts with MainActivity must also appear in runner.names().
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("xbk01y://vip")));
        runner.runUntil(RechargeVipActivity.class, 10_000);
        assertTrue(runner.names().stream().anyMatch(name -> name.startsWith("MainActivity")));
    }
}
