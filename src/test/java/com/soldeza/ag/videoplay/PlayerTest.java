/*
 * Drives the video player screen end to end under Robolectric against the local backend: each test
 * logs a user in, opens PlayerActivity with the extras a list item sends, then waits for the
 * played URL, the comment lists or the server's records to change. setUp clears saved preferences,
 * logs in, runs the launcher once, marks the device online, gives every media stream a fixed
 * length, records each ShadowMediaPlayer as it is created, and puts RxJava's computation scheduler
 * on a test clock. Playback starts only after show() hands the texture view a surface and fires
 * the first-frame event, so tests that need STATE_PLAYING call show() first. Recycler views are
 * laid out at a fixed 1080x1920 before their rows are clicked, since unmeasured lists have no
 * child rows.
 */
package com.soldeza.ag.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.soldeza.ag.Screens.idle;
import static com.soldeza.ag.Screens.waitFor;
import static com.soldeza.ag.Screens.online;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.soldeza.ag.AppRunner;
import com.soldeza.ag.Backend;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.view.AGVideo;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.BackendServer;
import server.State;
import server.User;
import unnamed.ApiUrls;
import unnamed.CommentPopup;
import unnamed.UserPrefs;

/** The player screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Time on this scheduler moves only when a test calls advanceTimeBy, so the upload timer fires
     * at a point the test picks.
     */
    private final TestScheduler ticks = new TestScheduler();
    /**
     * Static and never reset in setUp, so it keeps shadows from earlier tests until show() clears
     * it; a thread-safe list because waiting loops read it while the create listener adds to it.
     */
    private static final List<ShadowMediaPlayer> mediaPlayers = new CopyOnWriteArrayList<>();

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // a fresh device: no clarity chosen before (the preferences object outlives a test)
        UserPrefs.INSTANCE.getPrefs().edit().clear().commit();
        // Logged in before the launcher runs, so the launcher's requests and the screens opened
        // after carry this user's token.
        logIn("13800000001");
        // the launcher's start stores the server's ad configuration (AD06: a before-play image)
        AppRunner start = new AppRunner(null);
        start.launchToTabs();
        start.close();
        // the device's network reaches the internet (the player checks before it loads)
        online();
        // the device's media player: every stream lasts 2 minutes and shows its first frame at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        // Each new MediaPlayer's shadow is kept so show() can fire the first-frame info event on
        // it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayers.add(shadow));
        // the player's 10 s upload timer runs on this clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticks);
        // A static field, so a surface left by an earlier test would otherwise carry over into
        // this one.
        JZMediaInterface.SAVED_SURFACE = null;
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers so the test clock does not leak into later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Finds the seeded user by phone, logs them in on the server state and stores the returned
     * token in preferences; the app's next requests then act as that user, and the returned User
     * lets a test read its server-side lists.
     */
    private static User logIn(String phone) {
        User user = State.findByPhone(phone);
        UserPrefs.setToken(State.login(user));
        return user;
    }

    /** Opens the player as HomeColumnAdapter does for a list item. */
    private static ActivityController<PlayerActivity> open(String lid, String vid) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", lid);
        bundle.putString("vid", vid);
        bundle.putInt("type_cat", 1);
        bundle.putString("title", "山城旧事");
        bundle.putString("score", "8.6");
        bundle.putString("playTotal", "0");
        bundle.putString("movieEntrance", "频道页");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtras(bundle);
        // setup() runs create, start, resume and makes the activity visible, so the screen's
        // loading has begun when this returns.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /**
     * Null while no data source is set; otherwise the current URL as a string, which tests compare
     * with url(...).
     */
    private static String playing(PlayerActivity player) {
        AGVideo video = PlayerActivity.getPlayerView(player);
        return video.jzDataSource == null ? null : String.valueOf(video.jzDataSource.getCurrentUrl());
    }

    /**
     * For example url("/video/100101.m3u8") is the backend's base URL followed by that path.
     */
    private static String url(String path) {
        return BackendServer.baseUrl() + path;
    }

    @Test
    public void playsTheFirstEpisodeAfterTheBeforePlayImageThenEpisodeTwoWhenChosen() {
        // Opened with vid "0", yet the source set below is the list's first episode, 100101.
        PlayerActivity player = open("1001", "0").get();
        AGVideo video = PlayerActivity.getPlayerView(player);
        // The source is already the first episode while the before-play image shows; the next line
        // checks playback has not started yet.
        waitFor(() -> video.beforePlayShowing && url("/video/100101.m3u8").equals(playing(player)));
        assertTrue(video.state != AGVideo.STATE_PLAYING);
        // the image counts down, then the episode plays
        show(video);
        waitFor(() -> video.state == AGVideo.STATE_PLAYING && !video.beforePlayShowing);
        // the episodes and comments show, not the empty page
        assertEquals(View.VISIBLE, player.contentLayout.getVisibility());
        // Tab index 1 is the second episode; selecting it switches the source to 100102.
        PlayerActivity.getEpisodesTab(player).getTabAt(1).select();
        waitFor(() -> url("/video/100102.m3u8").equals(playing(player)));
    }

    /** Taps the top clarity (蓝光, key 4) in the player's clarity popup. */
    private static void chooseTopClarity(PlayerActivity player) {
        player.findViewById(R.id.tv_select_quality).performClick();
        idle();
        // The clarity popup's list; it has no rows until it is measured and laid out, so
        // getChildAt(0) would be null without layOut.
        RecyclerView rows = PlayerActivity.getRequestHelper(player).recyclerView;
        layOut(rows);
        // Row 0 is the top clarity.
        rows.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void aClarityAboveTheFreeCapAsksANonVipToOpenVipAndPlaysForAVip() {
        PlayerActivity player = open("1001", "100101").get();
        waitFor(() -> url("/video/100101.m3u8").equals(playing(player)));
        chooseTopClarity(player);
        // For this non-VIP user the tap starts the VIP recharge screen with the landscape-clarity
        // entrance, and the source stays the plain stream.
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(RechargeVipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("横屏清晰度选择", next.getStringExtra("mEntrance"));
        assertEquals(url("/video/100101.m3u8"), playing(player));

        // The second user is made VIP on the server before logging in, so the screen opened next
        // acts as a VIP.
        Backend.payVip("13800000002");
        logIn("13800000002");
        PlayerActivity vip = open("1001", "100101").get();
        waitFor(() -> url("/video/100101.m3u8").equals(playing(vip)));
        chooseTopClarity(vip);
        // The VIP gets the 1080 stream and no screen is started.
        waitFor(() -> url("/video/100101_1080.m3u8").equals(playing(vip)));
        assertEquals(null, shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void aCommentAddedIsListedAndOnlyItsAuthorCanDeleteIt() {
        PlayerActivity player = open("1001", "100101").get();
        // Waits for the comment list and the current episode to load before writing a comment.
        waitFor(() -> player.commentAdapter != null && PlayerActivity.getCurrentEpisode(player) != null);
        player.findViewById(R.id.video_comment_write).performClick();
        ((TextView) player.findViewById(R.id.video_comment_content)).setText("这一集真好看");
        player.findViewById(R.id.video_comment_send).performClick();
        waitFor(() -> player.commentAdapter.getData().size() == 1);
        VideoCommentEntity comment = player.commentAdapter.getData().get(0);
        assertEquals("这一集真好看", comment.getContent());

        // another user asks to delete it: refused, the comment stays
        logIn("13800000002");
        deleteFirstComment(player);
        waitFor(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds the comment after the refusal.
        assertEquals(1, State.list("comments").size());

        logIn("13800000001");
        deleteFirstComment(player);
        waitFor(() -> State.list("comments").isEmpty());
    }

    @Test
    public void theNextPageOfCommentsIsAddedBelowTheFirst() {
        // Eleven comments with contents "1" to "11", posted straight to the backend as the
        // logged-in user.
        for (int i = 1; i <= 11; i++) {
            Backend.post(ApiUrls.ADD_COMMENT + "?lId=1001&vId=100101&content=" + i + "&userToken=" + UserPrefs.getToken());
        }
        PlayerActivity player = open("1001", "100101").get();
        // The first page holds ten of the eleven.
        waitFor(() -> player.commentAdapter != null && player.commentAdapter.getData().size() == 10);
        PlayerActivity.getRefreshLayout(player).autoLoadMore();
        // Loading more adds the one left, within 100 ms.
        waitFor(() -> player.commentAdapter.getData().size() == 11, Duration.ofMillis(100));
        // Newest first: "11" tops the list and "1", from the second page, is appended at index 10.
        assertEquals("11", player.commentAdapter.getData().get(0).getContent());
        assertEquals("1", player.commentAdapter.getData().get(10).getContent());
    }

    @Test
    public void aReplySentAfterTheSecondPageOfRepliesReloadsTheFirst() {
        // One comment, whose id the replies below are posted to.
        Backend.post(ApiUrls.ADD_COMMENT + "?lId=1001&vId=100101&content=c&userToken=" + UserPrefs.getToken());
        PlayerActivity player = open("1001", "100101").get();
        waitFor(() -> player.commentAdapter != null && player.commentAdapter.getData().size() == 1);
        String commentId = player.commentAdapter.getData().get(0).getId();
        for (int i = 1; i <= 11; i++) {
            Backend.post(ApiUrls.SEND_REPLY + "?commentId=" + commentId + "&content=" + i + "&userToken=" + UserPrefs.getToken());
        }
        layOut(player.commentRecycler);
        // The row's comment_all view opens the reply popup for that comment.
        player.commentRecycler.getChildAt(0).findViewById(R.id.comment_all).performClick();
        CommentPopup popup = player.commentPopup;
        waitFor(() -> popup.commentAdapter.getData().size() == 10);
        popup.refreshLayout.autoLoadMore();
        // The second page of replies brings the popup's list to eleven.
        waitFor(() -> popup.commentAdapter.getData().size() == 11, Duration.ofMillis(100));
        popup.contentEdit.setText("12");
        popup.findViewById(R.id.pop_comment_send).performClick();
        // the first page again (ten rows), not the second page added once more
        waitFor(() -> State.list("commentReplies").size() == 12 && popup.commentAdapter.getData().size() == 10);
    }

    /** The row's "more" button, then the action sheet's item. */
    private static void deleteFirstComment(PlayerActivity player) {
        // Laid out first so row 0 exists to click.
        layOut(player.commentRecycler);
        player.commentRecycler.getChildAt(0).findViewById(R.id.comment_comment).performClick();
        idle();
        // The action sheet opened by the click is the latest dialog; its item is found by the text
        // of R.string.player_activity_report.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), player.getString(R.string.player_activity_report));
        idle();
    }

    @Test
    public void progressSavedAt30SecondsResumesAt30Seconds() {
        // Read here so its server-side history can be checked after the upload.
        User user = State.findByPhone("13800000001");
        ActivityController<PlayerActivity> first = open("1001", "100101");
        AGVideo video = PlayerActivity.getPlayerView(first.get());
        show(video);
        waitFor(() -> video.state == AGVideo.STATE_PLAYING);
        // Moves the main looper's clock 30 seconds on; the screen's lastSeekSeconds then reads 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> first.get().lastSeekSeconds == 30);
        // The upload timer runs on the test clock, so 10 seconds must pass there before the
        // history record with vtime 30 is stored.
        ticks.advanceTimeBy(10, TimeUnit.SECONDS);
        waitFor(() -> !user.list("history").isEmpty());
        JsonObject record = user.<JsonObject>list("history").get(0);
        assertEquals(30, record.get("vtime").getAsInt());
        // The first screen is fully torn down before the same episode is opened again.
        first.pause().stop().destroy();

        PlayerActivity again = open("1001", "100101").get();
        AGVideo resumed = PlayerActivity.getPlayerView(again);
        show(resumed);
        // A position of at least 30000 ms and below 31000 ms shows playback resumed at the saved
        // 30 seconds.
        waitFor(() -> resumed.state == AGVideo.STATE_PLAYING && resumed.getCurrentPositionWhenPlaying() >= 30_000);
        assertTrue(resumed.getCurrentPositionWhenPlaying() < 31_000);
    }

    /** The display gives the player's texture view its surface (the device draws the video there). */
    private static void show(AGVideo video) {
        // Waits up to 500 ms for the texture view to exist and the player to be preparing.
        waitFor(() -> video.textureView != null && video.state == AGVideo.STATE_PREPARING, Duration.ofMillis(500));
        // Cleared so get(0) below is the media player created for this surface, not one from
        // before.
        mediaPlayers.clear();
        // The surface listener is called directly with a new SurfaceTexture and a 1080x608 size.
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
        // PREPARED and a media player created mean there is a player to receive the first-frame
        // event.
        waitFor(() -> video.state == AGVideo.STATE_PREPARED && !mediaPlayers.isEmpty());
        // the first frame is drawn
        mediaPlayers.get(0).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /**
     * Measures exactly 1080x1920 and lays the view out there, so a RecyclerView binds its visible
     * rows.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first over the view tree: clicks the first TextView whose text equals the given text
     * and returns performClick's result; contentEquals compares any CharSequence, such as styled
     * text. Returns false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
