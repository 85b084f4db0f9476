/*
 * Robolectric tests of SolutionActivity. The first checks that its content text shows and that
 * back finishes it. The second checks what the "token_error" broadcast does while the activity
 * runs: the stored token, uid and VIP flag are cleared, a logged-out LoginEntity goes out on the
 * default EventBus, and a dialog asks the user to sign in again.
 */
package com.garbenor.rwxchina.basiclib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garbenor.rwxchina.basiclib.R;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.statuslayout.SolutionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class LoginEvents {
        final List<LoginEntity> received = new ArrayList<>();

        @Subscribe
        public void on(LoginEntity event) {
            received.add(event);
        }
    }

    @Test
    public void solutionPageShowsItsLayoutAndBackCloses() {
        SolutionActivity activity = Robolectric.buildActivity(SolutionActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.solution_content);
        assertEquals(activity.getString(R.string.solution_content), content.getText().toString());

        activity.findViewById(R.id.solution_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredTokenBroadcastClearsTheUserAndShowsTheExpiredDialog() {
        // Seeds a signed-in user so the clearing below can be seen.
        UserPrefs.setToken("token-1");
        UserPrefs.setUid("42");
        UserPrefs.setIsVip(true);
        SolutionActivity activity = Robolectric.buildActivity(SolutionActivity.class).setup().get();
        LoginEvents events = new LoginEvents();
        // Registered on the shared default bus. The finally block unregisters it so later tests do
        // not keep delivering to it.
        EventBus.getDefault().register(events);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // setPackage limits the broadcast to this app.
            app.sendBroadcast(new Intent("token_error").setPackage(app.getPackageName()).putExtra("errorCode", 420003));
            // Runs the main looper so the broadcast is delivered before the checks.
            ShadowLooper.idleMainLooper();

            assertEquals("", UserPrefs.getToken());
            assertEquals("", UserPrefs.getUid());
            assertFalse(UserPrefs.isVip());
            // Exactly one event, and it reports logged out.
            assertEquals(1, events.received.size());
            assertFalse(events.received.get(0).isLogin());

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView message = dialog.findViewById(R.id.dialog_builder_message);
            assertEquals(activity.getString(R.string.dialog_information_expired_please_relogin), message.getText().toString());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
