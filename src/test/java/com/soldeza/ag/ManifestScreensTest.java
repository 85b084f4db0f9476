/*
 * Starts every activity the app's manifest registers, one after another, in Robolectric and checks
 * that each shows a layout. Each screen gets the extras its callers would give, from extras(). The
 * main looper then runs for a simulated second, so the server's answers to the requests the screen
 * made on start can arrive. The screen is then torn down before the next one starts. A failure is
 * recorded with its screen name instead of being thrown, so one run reports every broken screen in
 * a single assertion at the end.
 */
package com.soldeza.ag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsdk.xad.download.NotificationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.State;
import unnamed.UserPrefs;

/** Every activity of the manifest starts, with the extras its callers give, and shows its layout. */
@RunWith(RobolectricTestRunner.class)
// the splash screen shows the ad image a start cached: image files decode under native graphics only
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManifestScreensTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        UserPrefs.setToken(State.login(State.findByPhone("13800000001")));
    }

    /** The extras the app's own callers put in (see each navigateWithBundle / putExtra of the screen). */
    private static Bundle extras(String screen) {
        Bundle b = new Bundle();
        // The switch keys on the simple class name, the text after the last dot:
        // "com.soldeza.ag.AboutUsActivity" gives "AboutUsActivity". A name with no dot gives
        // lastIndexOf -1, so the whole name is used.
        switch (screen.substring(screen.lastIndexOf('.') + 1)) {
            case "AboutUsActivity":
                b.putBoolean("haveNewVersion", false);
                b.putString("versionNum", "1.0.0");
                b.putInt("code", 1);
                break;
            case "CacheContentActivity":
                // The app's cache directory is a real path in the test environment, so the screen
                // has an existing folder to list.
                b.putString("filePath", RuntimeEnvironment.getApplication().getCacheDir().getPath());
                b.putString("titleName", "山城旧事 第一季");
                break;
            case "DownloadingActivity":
                b.putString("downloadData", "[]");
                break;
            case "FeedbackActivity":
                b.putInt("position_type", 0);
                break;
            case "HelpInfoActivity":
                b.putString("title", "帮助");
                b.putString("content", "内容");
                break;
            case "IncomeActivity":
                b.putString("type", "today");
                break;
            case "PayResultActivity":
                b.putBoolean("isShowHotStart", false);
                b.putInt("orderId", 1);
                break;
            // Each case label must match the class's simple name character for character, or that
            // screen falls to default and gets an empty bundle.
            case "PrivilegeActivtiy":
                b.putInt("position_tab", 0);
                break;
            case "SetPwdActivity":
                b.putString("type", "set");
                break;
            case "MoreActivity":
                b.putString("sId", "1");
                b.putString("title", "推荐");
                break;
            case "SpecialDetailsActivity":
                b.putString("typeCat", "1");
                b.putString("sVid", "1");
                break;
            case "PlayerActivity":
                b.putString("lid", "1001");
                b.putString("vid", "100101");
                b.putInt("type_cat", 1);
                b.putString("title", "山城旧事");
                b.putString("movieEntrance", "观看历史");
                break;
            case "WebPayActivity":
            case "SmallProgramActivity":
            case "DefaultWebViewActivity":
            case "WebActivity":
                b.putString("url", BackendServer.baseUrl() + "/h5/customer.html");
                break;
            // A screen with no case here starts with an empty bundle.
            default:
        }
        return b;
    }

    @Test
    public void everyRegisteredScreenReachesItsContentView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES fills the activities array with every activity entry of the app's merged
        // manifest.
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            try {
                // asSubclass throws ClassCastException for an entry that is not an Activity. Like
                // a missing class, this is caught below and recorded as that screen's failure.
                Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
                Intent intent = new Intent(app, type).putExtras(extras(screen.name));
                // setup() takes the screen through create, start, post-create and resume, and
                // makes it visible.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                // 20 rounds of 50 ms move the looper clock on by 1 s in all. The 10 ms real sleep
                // per round, 200 ms in all, gives the server thread time to answer and post back.
                for (int i = 0; i < 20; i++) { // the server's answers to what the screen asked on start
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(10);
                }
                ViewGroup content = controller.get().findViewById(android.R.id.content);
                // NotificationActivity is exempt from the layout check, since it shows none of its
                // own.
                if (type != NotificationActivity.class && content.getChildCount() == 0) { // a trampoline: no layout
                    failures.add(screen.name + ": no content view");
                }
                // Destroying the screen before the next one starts keeps it from running into that
                // screen's check. The idle that follows runs what the teardown posted.
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                StringBuilder where = new StringBuilder(screen.name + ":");
                // Walks the whole cause chain. For each cause it keeps at most 6 stack frames from
                // the app's and the ad SDK's packages, which skips framework frames.
                for (Throwable c = t; c != null; c = c.getCause()) {
                    where.append("\n  ").append(c);
                    int shown = 0;
                    for (StackTraceElement e : c.getStackTrace()) {
                        if (shown < 6 && e.getClassName().matches("(com\\.soldeza|com\\.garbenor|com\\.adsdk|unnamed).*")) {
                            where.append("\n    at ").append(e);
                            shown++;
                        }
                    }
                }
                failures.add(where.toString());
            }
        }
        // The message names the number of screens tried and every failure, each with its trimmed
        // trace.
        assertTrue(screens.length + " screens; failed:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
