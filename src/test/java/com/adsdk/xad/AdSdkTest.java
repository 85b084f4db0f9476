/*
 * Robolectric tests of the ad SDK against the server that the Backend rule runs for each test.
 * They cover four flows: a custom ad load with its exposure report and the no-fill case, the
 * splash countdown, the interstitial dialog's life, and a recommended app's download through to
 * the install report. SDK results come back after network work, so each test waits with await,
 * which runs the main looper in short rounds. Events the server receives are read from
 * State.list("xadEvents") while holding the State class lock.
 */
package com.adsdk.xad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.ad.custom.CustomAdLoadListener;
import com.adsdk.xad.ad.interstitial.InterstitialAd;
import com.adsdk.xad.ad.interstitial.InterstitialAdListener;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.ad.recommend.AppRecommendAd;
import com.adsdk.xad.ad.recommend.AppRecommendAdListener;
import com.adsdk.xad.ad.splash.SplashAd;
import com.adsdk.xad.ad.splash.SplashAdListener;
import com.adsdk.xad.download.service.DownloadService;
import com.adsdk.xad.model.CustomAdData;
import com.lzy.okserver.OkDownload;
import com.soldeza.ag.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.State;

/** The ad SDK against the ad server stand-in (server.AdRoutes, data file key "xad"). */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * A JUnit rule, so a fresh backend wraps each test method.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void customAdLoadsTheSlotsAdReportsExposureAndNoAdForAnEmptySlot() throws Exception {
        // Callbacks only append to these lists; the assertions read them after await returns.
        List<CustomAdData> loaded = new ArrayList<>();
        List<AdError> errors = new ArrayList<>();
        CustomAdLoadListener listener = new CustomAdLoadListener() {
            @Override
            public void onADLoaded(List<CustomAdData> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onNoAD(AdError error) {
                errors.add(error);
            }
        };
        new CustomAd(RuntimeEnvironment.getApplication(), "xad_custom_open", listener).loadAd(99);
        // Waits for either outcome, so an unexpected no-ad shows up as a failed size check rather
        // than a timeout.
        await(() -> !loaded.isEmpty() || !errors.isEmpty());
        assertEquals(1, loaded.size());
        CustomAdData ad = loaded.get(0);
        // The image URL is absolute, built from the test server's base URL.
        assertEquals(BackendServer.baseUrl() + "/img/720x1280/xad-custom-open.png", ad.getImageUrl());
        // Extra parameters come back as strings, from the slot and from the ad context separately.
        assertEquals("5", ad.getAdPosExtraParams().get("count_time"));
        assertEquals("1", ad.getAdContextExtraParams().get("type"));
        assertEquals(5, ad.getOperation().getType());

        // Sends an exposure event to the server; the list fills later, so the check below waits
        // for it.
        ad.adExposure(RuntimeEnvironment.getApplication());
        List<Map<String, String>> events = State.list("xadEvents");
        await(() -> {
            // The list is read holding the same State class lock as the later checks, while it is
            // still being filled.
            synchronized (State.class) {
                return !events.isEmpty();
            }
        });
        assertEquals("exposure", events.get(0).get("eventName"));
        assertEquals("xc1", events.get(0).get("adId"));
        assertEquals("xad_custom_open", events.get(0).get("adPosId"));

        // A slot the server does not know: the same listener must get onNoAD with the no-fill
        // code, and no second onADLoaded (loaded stays at one).
        new CustomAd(RuntimeEnvironment.getApplication(), "xad_no_such_slot", listener).loadAd(99);
        await(() -> !errors.isEmpty());
        assertEquals(AdError.CODE_NO_AD_FILL, errors.get(0).getCode());
        assertEquals(1, loaded.size());
    }

    @Test
    public void splashShowsTheImageAndItsCountdownEndsInDismissed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<Integer> ticks = new ArrayList<>();
        boolean[] dismissed = new boolean[1];
        new SplashAd(activity, "xad_splash", new SplashAdListener() {
            @Override
            public void onNoAD(AdError error) {
                // A failed fetch throws here and fails the test at once, instead of leaving ticks
                // empty until the timeout.
                throw new AssertionError(error.getMessage());
            }

            @Override
            public void onADTick(int seconds) {
                ticks.add(seconds);
            }

            @Override
            public void onADDismissed() {
                dismissed[0] = true;
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADExposure() {
            }
        }).fetchAndShowIn(container);

        // await does not move the looper clock, so only the first tick has arrived here and the ad
        // is not yet dismissed.
        await(() -> !ticks.isEmpty());
        ImageView image = container.findViewById(R.id.xad_id_splash_image);
        assertNotNull(image.getDrawable());
        assertFalse(dismissed[0]);
        // Moves the main looper clock six seconds ahead and runs the delayed posts due in that
        // time: one tick per second from 5 down to 1, then the dismissal.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(List.of(5, 4, 3, 2, 1), ticks);
        assertTrue(dismissed[0]);
    }

    @Test
    public void interstitialShowsItsImageAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onNoAD(AdError error) {
                calls.add("noAD " + error.getMessage());
            }

            @Override
            public void onADReceive() {
                calls.add("receive");
            }

            @Override
            public void onADClicked() {
                calls.add("clicked");
            }

            @Override
            public void onADExposure() {
                calls.add("exposure");
            }

            @Override
            public void onADClosed() {
                calls.add("closed");
            }
        };
        InterstitialAd ad = new InterstitialAd(activity, "xad_interstitial", listener);
        ad.loadAd();
        await(() -> !calls.isEmpty());
        // Loading alone reports only the receive, with no exposure yet.
        assertEquals(List.of("receive"), calls);

        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Exposure comes after the dialog is showing, so the test waits for it.
        await(() -> calls.size() > 1);
        assertEquals(List.of("receive", "exposure"), calls);
        ImageView image = dialog.findViewById(R.id.xad_id_interstitial_ad_iv);
        assertNotNull(image.getDrawable());

        // Clicking close reports closed and dismisses the dialog without waiting on the looper.
        dialog.findViewById(R.id.xad_id_interstitial_ad_close_iv).performClick();
        assertEquals(List.of("receive", "exposure", "closed"), calls);
        assertFalse(dialog.isShowing());

        // A slot without ads: closing it sends no close event and does not throw.
        calls.clear();
        InterstitialAd empty = new InterstitialAd(activity, "xad_no_such_slot", listener);
        empty.loadAd();
        await(() -> !calls.isEmpty());
        // Closing an ad that never loaded adds no callback, so the only entry is the no-ad one.
        empty.close();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("noAD"));
    }

    @Test
    public void recommendDownloadOpensTheInstallerAndThePackageAddedEventReportsInstallFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] received = new boolean[1];
        AppRecommendAd ad = new AppRecommendAd(activity, "xad_recommend", new AppRecommendAdListener() {
            @Override
            public void onNoAD(AdError error) {
                throw new AssertionError(error.getMessage());
            }

            @Override
            public void onADReceive() {
                received[0] = true;
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADClosed() {
            }
        });
        // Waits for onADReceive before calling show.
        ad.loadAd(1);
        await(() -> received[0]);
        ad.show();
        // The one-tap download button on the recommend dialog starts the download flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.xad_recommend_one_tap_download).performClick();
        // Not on Wi-Fi: the user confirms the download.
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The installer activity is started only after the download has finished, so this also
        // waits out the download.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = new File(OkDownload.getInstance().getFolder(), "app1.apk");
        assertTrue(apk.isFile());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed over as a content URI from the SDK's FileProvider authority, not as a
        // file path.
        assertEquals("com.soldeza.ag.xad.fileprovider", installer.getData().getAuthority());
        assertEquals("app1.apk", installer.getData().getLastPathSegment());

        // The installer installs the app and the system announces it.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xad.app1";
        // Registers the package with Robolectric's package manager so it counts as installed when
        // the broadcast is handled.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.xad.app1")));
        ShadowLooper.idleMainLooper();
        // The package-added handling starts DownloadService, which this intent records.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service and runs its
        // start command by hand.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        List<Map<String, String>> events = State.list("xadEvents");
        await(() -> {
            synchronized (State.class) {
                return events.stream().anyMatch(e -> "installFinish".equals(e.get("eventName")));
            }
        });
        // The install report carries the recommended ad's id.
        assertEquals("xr1", events.stream().filter(e -> "installFinish".equals(e.get("eventName"))).findFirst().get().get("adId"));
        // The downloaded APK is deleted once the install is reported.
        assertFalse(apk.exists());
    }

    /** Runs the main looper (without moving its clock) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds. The sleep gives background threads time
        // to post their results.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
