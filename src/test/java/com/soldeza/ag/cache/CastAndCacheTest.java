package com.soldeza.ag.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.soldeza.ag.Screens.idle;
import static com.soldeza.ag.Screens.online;
import static com.soldeza.ag.Screens.row;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.hpplay.sdk.source.api.LelinkPlayer;
import com.soldeza.ag.Backend;
import com.soldeza.ag.R;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.aboutme.activity.CacheContentActivity;
import com.soldeza.ag.aboutme.activity.CacheNewActivity;
import com.soldeza.ag.aboutme.activity.DownloadingActivity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import server.BackendServer;
import server.State;
import unnamed.CacheFileUtils;
import unnamed.UserPrefs;

/** Casting to a TV and the offline cache, from the player screen. */
@RunWith(RobolectricTestRunner.class)
public class CastAndCacheTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // The token comes from logging the seeded user in on the server state directly, so each
        // test starts logged in without going through the login screen.
        UserPrefs.setToken(State.login(State.findByPhone("13800000001")));
        // the device's network reaches the internet (the player checks before it loads)
        online();
    }

    @Test
    public void castingSendsThePlayingEpisodeAndAPauseReachesTheDevice() {
        // openPlayer returns only once the data source holds this episode's m3u8 URL, which is the
        // URL the cast must send.
        PlayerActivity player = openPlayer("100102");
        player.videoPlayer.findViewById(R.id.screen).performClick();
        waitFor(() -> player.devicePopup != null && player.devicePopup.isShowing(), "the device list");
        RecyclerView devices = player.devicePopup.findViewById(R.id.device_recycler);
        // Row 0 is tapped only after exactly one device is listed.
        waitFor(() -> devices.getAdapter().getItemCount() == 1, "the device");
        click(devices, 0);
        waitFor(() -> LelinkPlayer.getCurrentUrl() != null, "the cast URL");
        assertEquals(BackendServer.baseUrl() + "/video/100102.m3u8", LelinkPlayer.getCurrentUrl());

        // The pause tap waits until castPlayState reaches 1, the value the wait message names as
        // the device playing.
        waitFor(() -> player.videoPlayer.castPlayState == 1, "the device's report that it plays");
        player.videoPlayer.findViewById(R.id.player_screen_start_bottom).performClick();
        waitFor(() -> LelinkPlayer.getCommands().contains("pause"), "the pause");

        // quitting stops the device and plays on the phone again
        player.videoPlayer.findViewById(R.id.player_screen_out_running).performClick();
        // Runs the queued main-looper work, so the stop command and the return to local playback
        // have happened before the checks.
        idle();
        List<String> commands = LelinkPlayer.getCommands();
        // Only the last command is checked, since the earlier pause stays in the recorded list.
        assertEquals("stop", commands.get(commands.size() - 1));
        assertFalse(player.videoPlayer.getDrawerLayoutVisibility());
        assertEquals(Jzvd.STATE_PREPARING, player.videoPlayer.state);
    }

    @Test
    public void cachingTwoEpisodesDownloadsThemListsThemPlaysOneAndDeletesOne() throws Exception {
        // Without these grants on the application, writes to the cache folder would not be
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerActivity player = openPlayer("100101");
        player.findViewById(R.id.video_cache).performClick();
        waitFor(() -> player.cacheProxy.isShowing(), "the cache popup");
        RecyclerView episodes = player.cacheProxy.findViewById(R.id.cache_episode);
        click(episodes, 0);
        click(episodes, 1);
        File season = new File(CacheFileUtils.cacheDir);
        // Each round moves the looper clock 100 ms; the wait ends once two episode folders report
        // a complete m3u8 download.
        waitFor(() -> finished(season) == 2, "two finished downloads");

        player.cacheProxy.findViewById(R.id.seeCache).performClick();
        CacheNewActivity cache = next(player, CacheNewActivity.class);
        // Both episodes belong to one season, so the list holds one entry whose complete count is
        // 2.
        assertEquals(1, cache.completeList.size());
        assertEquals(2, cache.completeList.get(0).getCompleteNum());
        click(cache.recyclerView, 0);
        CacheContentActivity content = next(cache, CacheContentActivity.class);
        assertEquals(2, content.entities.size());

        click(content.recyclerView, 0);
        String url = content.videoPlayer.jzDataSource.getCurrentUrl().toString();
        // The cached episode plays from a local HTTP server rather than from the backend URL.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        String playlist = read(url);
        assertTrue(playlist, playlist.contains("0.ts"));
        // The segment URL is the playlist URL with local.m3u8 swapped for 0.ts; a non-empty body
        // shows the segment is served.
        assertTrue(read(url.replace("local.m3u8", "0.ts")).length() > 0);

        // The path is taken before the delete, so its absence on disk can be checked afterwards.
        File second = new File(content.entities.get(1).getModel().getEnDownLoadFilePath());
        content.findViewById(R.id.cache_content_edit).performClick();
        // The row is marked directly on its entity once edit mode is on; the delete tap and the
        // dialog's positive button then remove it.
        content.entities.get(1).setCheck(true);
        content.findViewById(R.id.cache_content_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_builder_positive).performClick();
        assertFalse(second.exists());
        assertEquals(1, content.entities.size());
        assertEquals(1, finished(season));
    }

    @Test
    public void aFailedDownloadRestartsFromItsIconWithTheRenewedAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerActivity player = openPlayer("100101");
        player.findViewById(R.id.video_cache).performClick();
        waitFor(() -> player.cacheProxy.isShowing(), "the cache popup");
        // the server goes away as the episode starts to download
        BackendServer.stop();
        // (the third episode: the other cache test may have left the first two on the disk)
        click(player.cacheProxy.findViewById(R.id.cache_episode), 2);
        // the cache list, as the mine tab opens it
        CacheNewActivity cache = Robolectric.buildActivity(CacheNewActivity.class).setup().get();
        // The header opens the list of downloads still in progress.
        cache.headerView.performClick();
        DownloadingActivity downloading = next(cache, DownloadingActivity.class);
        // The same entity object is kept, so its task and model can be checked after the restart.
        DownLoadEntity download = downloading.entities.get(0);
        // The first tap on the state icon starts the download while the server is down, so it
        // fails.
        row(downloading.recyclerView, 0).findViewById(R.id.downloading_checkType).performClick();
        waitFor(() -> download.getTask().getState() == 4, "the failed download");

        // The server comes back on the same fixed port, so baseUrl() yields the same address as
        // before.
        BackendServer.start(BackendServer.PORT);
        row(downloading.recyclerView, 0).findViewById(R.id.downloading_checkType).performClick();
        // Finished downloads drop out of this list, so an empty list means the restarted one
        // completed.
        waitFor(downloading.entities::isEmpty, "the restarted download to finish");
        assertEquals(BackendServer.baseUrl() + "/video/100103.m3u8", download.getModel().getDownloadUrl());
        assertTrue(M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(download.getTask().getSavePath()));
    }

    /**
     * Builds the player intent with lid 1001, the given vid and type_cat 1, and runs the activity
     * through setup. It then polls until the data source URL equals the backend's m3u8 URL for
     * that vid; String.valueOf turns a null URL into "null", so the check fails instead of
     * throwing.
     */
    private static PlayerActivity openPlayer(String vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("lid", "1001").putExtra("vid", vid).putExtra("type_cat", 1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        String url = BackendServer.baseUrl() + "/video/" + vid + ".m3u8";
        waitFor(() -> player.videoPlayer.jzDataSource != null
                && url.equals(String.valueOf(player.videoPlayer.jzDataSource.getCurrentUrl())), "the episode to play");
        return player;
    }

    /** Episode folders under the cache folder (one per season) that hold a finished download. */
    private static int finished(File cacheDir) {
        // Walks season folders, then the episode folders inside them; for example two finished
        // episodes in one season give 2.
        int n = 0;
        for (File season : listFiles(cacheDir)) {
            for (File episode : listFiles(season)) {
                if (M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(episode.getPath())) {
                    n++;
                }
            }
        }
        return n;
    }

    private static File[] listFiles(File dir) {
        File[] files = dir.listFiles();
        // File.listFiles returns null for a missing folder, so before any download the count is 0
        // instead of a NullPointerException.
        return files == null ? new File[0] : files;
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps every byte to one char, so any body decodes without error and ASCII
            // text such as "0.ts" stays searchable.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Taps the row at the position, as a finger would. */
    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** The screen the activity started, created from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        // Robolectric records started intents without launching them; the next one is taken, its
        // class checked, and the screen built from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static void waitFor(BooleanSupplier condition, String what) {
        // At most 300 rounds of 100 ms looper time plus a 20 ms real sleep, about 30 s of clock
        // time; the sleep gives background download and server threads real time to progress.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
