/*
 * Exercises the login and register screen, the settings, personal data and password reset screens
 * against the server run by the Backend rule, whose State holds users, tokens and issued codes.
 * Each test types into fields and taps views through the Screens helpers. It then checks the
 * screen (toasts, labels, enabled buttons, finishing) and what reached UserPrefs and the server
 * state. The register tests share askForRegisterCode, which returns once the server has issued a
 * code for a fixed number.
 */
package com.soldeza.ag.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.soldeza.ag.Screens.idle;
import static com.soldeza.ag.Screens.row;
import static com.soldeza.ag.Screens.tap;
import static com.soldeza.ag.Screens.text;
import static com.soldeza.ag.Screens.type;
import static com.soldeza.ag.Screens.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.ag.Backend;
import com.soldeza.ag.Screens;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.PersonalDataActivity;
import com.soldeza.ag.aboutme.activity.SetActivity;
import com.soldeza.ag.aboutme.activity.SetPwdActivity;
import com.soldeza.ag.login.activity.LoginRegisterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;
import server.User;
import unnamed.FastClickHelper;
import unnamed.HttpCallback;
import unnamed.UserPrefs;

/** Login, register and account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    @Rule
    public final Screens screens = new Screens();

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // The preferences and the tap guard outlive a test (the clock starts again): nobody is
        // logged in, and the last tap is now.
        UserPrefs.logout();
        FastClickHelper.getInstance().isFastClick();
    }

    @Test
    public void registerByPhoneCodeLogOutAndLogInWithThePassword() {
        LoginRegisterActivity register = askForRegisterCode();
        // The get-code view disables itself while its countdown runs, showing that the code
        // request went through.
        waitFor(() -> !register.findViewById(R.id.tv_fragment_register_getcode).isEnabled());
        // The code is read from the server state, since no message reaches the test.
        type(register, R.id.et_fragment_register_verifity_code, State.issuedCode("13912345678"));
        type(register, R.id.et_fragment_register_pwd, "secret1");
        type(register, R.id.et_fragment_register_pwd_again, "secret1");
        // The button enables only with a code and two matching passwords filled in.
        assertTrue(register.findViewById(R.id.tv_fragment_register_btn).isEnabled());
        tap(register, R.id.tv_fragment_register_btn);
        waitFor(register::isFinishing);
        User user = State.findByPhone("13912345678");
        assertEquals("86", user.areaCode);
        // Registering also logs in: the saved token is the server's token for the new user.
        assertEquals(State.tokenOf(user), UserPrefs.getToken());

        // Log out in the settings screen (the me tab's way).
        SetActivity settings = screens.open(SetActivity.class, null);
        tap(settings, R.id.set_exit_login);
        // Logging out leaves an empty token, and the button label switches to the login text.
        assertEquals("", UserPrefs.getToken());
        assertEquals(settings.getString(R.string.set_activity_login_text), text(settings, R.id.set_exit_login));

        LoginRegisterActivity login = openLogin();
        assertEquals(login.getString(R.string.login_phone), text(login, R.id.tv_login_register_activity_title));
        type(login, R.id.login_phone, "13912345678");
        type(login, R.id.et_fragment_login_pwd, "secret1");
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
        tap(login, R.id.login_login);
        waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(State.tokenOf(user), UserPrefs.getToken());
        // The phone stores the area code with a plus sign, while the server keeps "86" without
        // one.
        assertEquals("+86", UserPrefs.getUserAreaCode());
        SetActivity again = screens.open(SetActivity.class, null);
        assertEquals(again.getString(R.string.set_activity_login_out_text), text(again, R.id.set_exit_login));
    }

    @Test
    @Config(qualifiers = "zh-rCN") // the Chinese list of codes
    public void theChosenAreaCodeReachesTheLoginRequest() {
        // The direct edit of the server state holds the State.class lock, as the other direct
        // edits in this file do.
        synchronized (State.class) {
            User user = State.createUser("secret1");
            user.phone = "61234567";
            user.areaCode = "852";
        }
        LoginRegisterActivity login = openLogin();
        type(login, R.id.login_phone, "61234567");
        type(login, R.id.et_fragment_login_pwd, "secret1");
        // Under +86 the 8 digits are too few: the screen says so and does not send them.
        assertEquals(login.getString(R.string.phone_number_length), text(login, R.id.tv_login_tip_format));
        assertFalse(login.findViewById(R.id.login_login).isEnabled());

        tap(login, R.id.tv_fragment_login_areaCode);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.area_code_recycler);
        // Runs the posted layout, so the recycler's rows exist before row(list, 1) reads them.
        idle();
        // The list begins with the "" letter: 中国+86, 中国香港+852, ...
        assertEquals("中国香港+852", ((TextView) row(list, 1).findViewById(R.id.item_areacode_region_code)).getText().toString());
        row(list, 1).performClick();
        idle();
        // Choosing a code closes the popup, and the 8 digits now pass the length check, so login
        // is enabled.
        assertFalse(popup.isShowing());
        assertEquals("+852", text(login, R.id.tv_fragment_login_areaCode));
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
        tap(login, R.id.login_login);
        waitFor(login::isFinishing);
        assertEquals("+852", UserPrefs.getUserAreaCode());
        assertEquals(State.tokenOf(State.findByPhone("61234567")), UserPrefs.getToken());
    }

    @Test
    public void afterALoginElsewhereTheReloginButtonLogsInWithTheSavedAccount() {
        // The seeded user and its password; the helper leaves the login request sent.
        LoginRegisterActivity login = logInOnTheScreen("13800000001", "123456");
        waitFor(login::isFinishing);
        User user = State.findByPhone("13800000001");
        // Android brings the app's process back straight into a screen: the start, whose hook
        // logs out at a refused token, has not run in it
        HttpCallback.tokenExpiredHandler = null;
        // the account logs in on another device; this one's next request is refused
        synchronized (State.class) {
            // A second login on the server gives the user a new token while the phone still holds
            // the old one.
            State.login(user);
        }
        PersonalDataActivity screen = screens.open(PersonalDataActivity.class, null);
        // By the time the offline dialog shows, the refused request has already cleared the saved
        // token.
        waitFor(() -> screen.offlineDialog != null && screen.offlineDialog.isShowing());
        assertEquals("", UserPrefs.getToken());
        // Several dialogs may have been shown, so the one still showing with the other-device
        // message is found and its positive button tapped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.dialog_builder_message);
            if (dialog.isShowing() && message != null
                    && screen.getString(R.string.dialog_other_device_login).contentEquals(message.getText())) {
                dialog.findViewById(R.id.dialog_builder_positive).performClick();
                break;
            }
        }
        // The relogin completes asynchronously; once a token is saved it must be the user's
        // current one, with the matching uid.
        waitFor(() -> !UserPrefs.getToken().isEmpty());
        assertEquals(State.tokenOf(user), UserPrefs.getToken());
        assertEquals(user.uid, UserPrefs.getUid());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefusedWithTheScreensMessage() {
        LoginRegisterActivity login = logInOnTheScreen("13800000001", "wrong-1");
        // The refusal text is matched literally as the toast shows it.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", UserPrefs.getToken());
        // The login button stays off while the phone field is empty.
        type(login, R.id.login_phone, "");
        assertFalse(login.findViewById(R.id.login_login).isEnabled());

        // Forgot password with an empty phone: the screen's own message, no code sent.
        tap(login, R.id.login_forgetPwd);
        // Forgot password starts SetPwdActivity; it is built from the recorded intent.
        SetPwdActivity reset = screens.open(SetPwdActivity.class, shadowOf(login).getNextStartedActivity());
        tap(reset, R.id.setpwd_codeTV);
        idle();
        assertEquals(reset.getString(R.string.registeractivity_please_input_phone_number), ShadowToast.getTextOfLatestToast());
        // No code is recorded for an empty phone, so no request reached the server.
        assertNull(State.issuedCode(""));
    }

    @Test
    public void registerRefusesAWrongCodeAndKeepsTheUserOut() {
        LoginRegisterActivity register = askForRegisterCode();
        String code = State.issuedCode("13912345678");
        // Picks a code that surely differs from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        type(register, R.id.et_fragment_register_verifity_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_fragment_register_pwd, "secret1");
        type(register, R.id.et_fragment_register_pwd_again, "secret1");
        tap(register, R.id.tv_fragment_register_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // No user exists for the number after the refused register.
        assertNull(State.findByPhone("13912345678"));
        // The stopped countdown lets the user ask for a new code at once.
        TextView getCode = register.findViewById(R.id.tv_fragment_register_getcode);
        assertTrue(getCode.isEnabled());
        // The refusal stops the countdown, so the view is enabled again and shows the reacquire
        // label.
        assertEquals(register.getString(R.string.registeractivity_reacquire), getCode.getText().toString());
    }

    @Test
    public void leavingRegisterWhileTheCodeCountsDownEndsQuietly() {
        LoginRegisterActivity register = askForRegisterCode();
        waitFor(() -> !register.findViewById(R.id.tv_fragment_register_getcode).isEnabled());
        screens.close(register);
        // The 60 s countdown runs out after the screen has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(register.isDestroyed());
    }

    // ---- helpers ----

    /** The register page, a code asked for 13912345678 and sent by the server. */
    private LoginRegisterActivity askForRegisterCode() {
        LoginRegisterActivity register = openLogin();
        tap(register, R.id.rbtn_activity_login_register_register);
        tap(register, R.id.iv_fragment_register_phone);
        type(register, R.id.et_fragment_register_phone, "13912345678");
        tap(register, R.id.tv_fragment_register_getcode);
        // Returns only once the server holds a code, so callers can read it from State.
        waitFor(() -> State.issuedCode("13912345678") != null);
        return register;
    }

    /** The login screen, with the phone and password typed and the login button tapped. */
    private LoginRegisterActivity logInOnTheScreen(String phone, String password) {
        LoginRegisterActivity login = openLogin();
        type(login, R.id.login_phone, phone);
        type(login, R.id.et_fragment_login_pwd, password);
        tap(login, R.id.login_login);
        return login;
    }

    private LoginRegisterActivity openLogin() {
        LoginRegisterActivity activity = screens.open(LoginRegisterActivity.class, null);
        // Runs the work posted while the screen started before callers look up its views.
        idle();
        return activity;
    }
}
