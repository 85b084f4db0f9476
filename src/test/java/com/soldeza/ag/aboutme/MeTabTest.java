package com.soldeza.ag.aboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.soldeza.ag.Screens.idle;
import static com.soldeza.ag.Screens.row;
import static com.soldeza.ag.Screens.tap;
import static com.soldeza.ag.Screens.text;
import static com.soldeza.ag.Screens.waitFor;
import static com.soldeza.ag.Screens.online;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.soldeza.ag.Backend;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.StartActivity;
import com.soldeza.ag.aboutme.activity.ActivityWelfareCenter;
import com.soldeza.ag.aboutme.activity.CommitCodeActivity;
import com.soldeza.ag.aboutme.activity.FeedbackActivity;
import com.soldeza.ag.aboutme.activity.HistoryActivity;
import com.soldeza.ag.aboutme.activity.PersonalDataActivity;
import com.soldeza.ag.aboutme.activity.SetActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.State;
import server.User;
import unnamed.ApiUrls;
import unnamed.UserPrefs;

/** The "me" tab and its screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Every controller this test opened, in order. tearDown destroys those still alive.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The screens go (and leave the shared EventBus) once their last answers are in. */
    @After
    public void tearDown() throws InterruptedException {
        // A real 200 ms wait lets answers still in flight reach the main looper, and idle()
        // delivers them before the screens are destroyed.
        Thread.sleep(200);
        idle();
        for (ActivityController<? extends Activity> controller : opened) {
            // Skips screens that are already destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void tabShowsTheUsersNameAndVipStateFromTheServer() {
        // Makes user 2 a VIP on the server first. The returned end time is what the tab must show
        // as the start of its end-time text.
        String paidUntil = Backend.payVip("13800000002").vipEtime;
        logIn("13800000002");
        MainActivity main = openMeTab();
        // The name arrives with the server's user info on another thread, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> "演示用户二".equals(text(main, R.id.user_name)));
        assertEquals(main.getString(R.string.about_me_fragment_already_get_vip), text(main, R.id.about_me_vip_state));
        assertTrue(text(main, R.id.about_me_vip_end_time).startsWith(paidUntil));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_privilege).getVisibility());
        assertTrue(UserPrefs.isVip());
    }

    @Test
    public void anEditedNicknameIsSavedAndShownAgain() {
        User user = logIn("13800000001");
        MainActivity main = openMeTab();
        waitFor(() -> "演示用户".equals(text(main, R.id.user_name)));
        tap(main, R.id.user_name);
        // The tap only queued an intent. next() takes it and opens the PersonalDataActivity it
        // names.
        PersonalDataActivity edit = (PersonalDataActivity) next(main);
        waitFor(() -> "演示用户".equals(text(edit, R.id.personal_name)));
        // Robolectric's default network does not report internet access, so it is set to before
        // the save is tapped.
        online();
        ((EditText) edit.findViewById(R.id.personal_name)).setText("新昵称");
        tap(edit, R.id.personal_save);
        // The screen finishes once the save has been answered.
        waitFor(edit::isFinishing);
        // Reads the server-side User object directly, to show the change reached the server and
        // not just the screen.
        assertEquals("新昵称", user.nickName);
        waitFor(() -> "新昵称".equals(text(main, R.id.user_name)));
    }

    @Test
    public void historyOfTwoWatchedVideosListsBothAndADeleteRemovesOne() throws Exception {
        online();
        User user = logIn("13800000001");
        // Reports two played episodes to the server as this user. The history adapter then counts
        // 3 items. After one delete it counts 2, while the server's list holds 1.
        watch("100101");
        watch("100301");
        HistoryActivity history = open(HistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.history_videoRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Enters delete mode, checks the row at position 1, taps delete and confirms in the
        // dialog. The steps must come in this order for the delete to go through.
        tap(history, R.id.history_delete);
        // row() lays the list out first, so the view holder at position 1 exists to click.
        row(list, 1).findViewById(R.id.history_deleteCheck).performClick();
        tap(history, R.id.history_delete_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_builder_positive).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<JsonObject> left = user.list("history");
        assertEquals(1, left.size());
    }

    @Test
    public void anEmptyFeedbackIsRefusedAndAFilledOneReachesTheServer() {
        User user = logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("position_type", 0);
        FeedbackActivity feedback = open(FeedbackActivity.class, intent);
        idle();
        // With nothing typed, the submit is refused at once with a toast. The check does not wait
        // for the server.
        tap(feedback, R.id.feedback_submit);
        assertEquals(feedback.getString(R.string.please_enter_feedback_content), ShadowToast.getTextOfLatestToast());
        RecyclerView types = feedback.findViewById(R.id.feedback_type_recycler);
        // The four feedback types come from the server.
        waitFor(() -> types.getAdapter().getItemCount() == 4);
        // Selecting the row at position 1 is what makes the sent cfid "2" in the check below.
        row(types, 1).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("播放卡顿");
        ((EditText) feedback.findViewById(R.id.feedback_contact_information_edit)).setText("qq 10086");
        tap(feedback, R.id.feedback_submit);
        // sent is fetched once and then polled by waitFor until the server has stored one
        // feedback.
        List<JsonObject> sent = user.list("feedback");
        waitFor(() -> sent.size() == 1);
        assertEquals("播放卡顿", sent.get(0).get("content").getAsString());
        assertEquals("2", sent.get(0).get("cfid").getAsString());
        waitFor(() -> feedback.findViewById(R.id.fragment_feedback_success_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClaimThatFailedIsSentAgainByRetry() {
        online();
        logIn("13800000001");
        MainActivity main = openMeTab();
        tap(main, R.id.my_welfare);
        ActivityWelfareCenter welfare = (ActivityWelfareCenter) next(main);
        RecyclerView list = welfare.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // the server goes away as the user claims the new user's welfare (id 2)
        BackendServer.stop();
        row(list, 1).findViewById(R.id.tv_btn).performClick();
        // (the claim's loading dialog shows first, then the retry dialog)
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // (a new start keeps no sessions: the user logs in again)
        BackendServer.start(BackendServer.PORT);
        User user = logIn("13800000001");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry counts as sent once welfare id 2 is in the re-logged user's claimed list on
        // the server.
        waitFor(() -> user.<Integer>list("welfare").contains(2));
    }

    @Test
    public void logoutClearsTheUserAndTheTabShowsLoggedOut() {
        logIn("13800000001");
        MainActivity main = openMeTab();
        waitFor(() -> "演示用户".equals(text(main, R.id.user_name)));
        tap(main, R.id.user_set);
        SetActivity settings = (SetActivity) next(main);
        tap(settings, R.id.set_exit_login);
        // Logging out leaves the token as the empty string, not null.
        assertEquals("", UserPrefs.getToken());
        assertNull(UserPrefs.getUserInfo());
        assertTrue(!UserPrefs.isVip());
        // Runs what the logout posted, so the tab has switched to its logged-out layout before it
        // is checked.
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_noLogin_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_login_layout).getVisibility());
    }

    @Test
    public void theInviteCodeTheAppWasInstalledThroughIsSubmittedAndLinksTheUser() {
        User inviter = State.findByPhone("13800000002");
        // The install data is given as a system property: JSON whose shareCode is "AG" followed by
        // the inviter's uid. The finally block clears it and the stored code, so later tests start
        // without an invite.
        System.setProperty("tinstall.data", "{\"shareCode\":\"AG" + inviter.uid + "\"}");
        try {
            User user = logIn("13800000001");
            open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
            // Starting StartActivity stores the invite code in UserPrefs. The test waits until it
            // is non-empty before opening the commit screen.
            waitFor(() -> !UserPrefs.getInvalidate().isEmpty());
            CommitCodeActivity commit = open(CommitCodeActivity.class, null);
            // The commit button is already enabled because the code was stored before the screen
            // opened.
            assertTrue(commit.commitButton.isEnabled());
            tap(commit, R.id.tv_invite_code_commit);
            waitFor(commit::isFinishing);
            assertEquals("AG" + inviter.uid, user.shareCode);
        } finally {
            System.clearProperty("tinstall.data");
            UserPrefs.setInvalidateCode("");
        }
    }

    // ---- helpers ----

    private static User logIn(String phone) {
        // Holds the State class lock across lookup and login, so the two steps do not interleave
        // with other code that locks on State.class.
        synchronized (State.class) {
            User user = State.findByPhone(phone);
            UserPrefs.setToken(State.login(user));
            return user;
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs what the new screen posted while it was being created, before the test touches it.
        idle();
        return controller.get();
    }

    private MainActivity openMeTab() {
        MainActivity main = open(MainActivity.class, null);
        idle();
        // Tab index 4 is the fifth bottom tab, the "me" tab.
        main.bottomBar.getTab(4).performClick();
        idle();
        return main;
    }

    /** The screen the activity started last, created from its intent. */
    private Activity next(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call takes
        // the next started screen. Null means the tap started nothing, and the assertion below
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The class to open is resolved from the intent's component name. An unknown class
            // becomes an assertion failure.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the episode as the player reports it: the server keeps it in the history. */
    private static void watch(String vid) {
        // Posts the player's play-record report straight to the server with the current token, so
        // no player screen has to be opened.
        Backend.post(ApiUrls.UPLOAD_PLAY_RECORD + "?userToken=" + UserPrefs.getToken() + "&vId=" + vid + "&vTime=120&zTime=1800");
    }
}
