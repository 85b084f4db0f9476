/*
 * Exercises ApiManager and HttpCallback against the local backend: the domain check, a successful
 * call, a token error, and a call made before any domain passed the check. post() opens a minimal
 * BaseActivity screen, turns key/value pairs into a map, sends them with postJson, then
 * alternately idles the main looper and sleeps until a callback marks the Answer done. The
 * domain-check test collects the String events the check posts on EventBus, and resets
 * ApiManager's static counters between rounds because they carry over from one check to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.soldeza.ag.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The HTTP layer against the backend stand-in: the domain check and the envelope reaching HttpCallback. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /** The smallest screen ApiManager can serve. */
    public static class Screen extends BaseActivity {
        @Override public int getLayoutId2() { return 0; }
        @Override public void initData() { }
        @Override public void handleArguments(Bundle bundle) { }
        @Override public Toolbar getToolbar() { return null; }
        @Override public View getCustomView() { return new FrameLayout(this); }
        @Override public void initContext(Context context) { }
        @Override public void initViews(View v, Bundle savedInstanceState) { }
        @Override public void widgetClick(View v) { }
    }

    /**
     * Queues every String posted on EventBus so the test can wait for one with a timeout.
     */
    public static class Events {
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(String event) {
            received.add(event);
        }
    }

    /**
     * Filled by the callback: data, code and msg by onResult, failure by onFailure, done by
     * either; code stays 0 when only onFailure ran.
     */
    static class Answer {
        String data;
        int code;
        String msg;
        String failure;
        boolean done;
    }

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void domainCheckTakesTheDomainThatAnswersAndReportsWhenAllFail() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            resetDomainCheck();
            // Emptied so the passing check must be what sets it.
            ApiUrls.BASE_URL = "";
            // Passes 1 here and 2 in the round below, where two domains are checked.
            ApiManager.checkDomain(BackendServer.baseUrl(), 1);
            // Waits up to 10 seconds for the event.
            assertEquals("apiCheckSuccess", events.received.poll(10, TimeUnit.SECONDS));
            assertEquals(BackendServer.baseUrl(), ApiPreferences.getSuccessApi());
            assertEquals(BackendServer.baseUrl(), ApiUrls.BASE_URL);
            // The check counts its success after posting the event: let it finish first.
            for (int i = 0; i < 100 && ApiManager.getSuccessCount() == 0; i++) {
                Thread.sleep(20);
            }

            // Both answer 404: the failure is reported once the second one fails.
            resetDomainCheck();
            ApiManager.checkDomain(BackendServer.baseUrl() + "/moved", 2);
            ApiManager.checkDomain(BackendServer.baseUrl() + "/gone", 2);
            assertEquals("apiCheckFailure", events.received.poll(10, TimeUnit.SECONDS));
            // No domain passed this round.
            assertEquals(0, ApiManager.getSuccessCount());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void successReachesOnResultWithTheData() throws Exception {
        Answer login = post(ApiUrls.PHONE_LOGIN, "phone", "13800000001", "password", "123456");
        // 2000 is the code of a successful answer here.
        assertEquals(2000, login.code);
        String token = new JSONObject(login.data).getString("userToken");
        assertFalse(token.isEmpty());

        Answer info = post(ApiUrls.USER_INFO, "userToken", token);
        assertEquals(2000, info.code);
        assertEquals("演示用户", new JSONObject(info.data).getString("nick_name"));
    }

    @Test
    public void tokenErrorIsBroadcastRunsTheHandlerAndLogsOut() throws Exception {
        // An array so the lambda can set the flag.
        boolean[] handled = new boolean[1];
        // A static handler, cleared in finally so later tests don't call it.
        HttpCallback.tokenExpiredHandler = () -> handled[0] = true;
        UserPrefs.setToken("stale-token");
        try {
            Answer answer = post(ApiUrls.USER_INFO, "userToken", "stale-token");
            // 420003 is the token error code the backend answers with for this stale token.
            assertEquals(420003, answer.code);
            assertTrue(handled[0]);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent tokenError = sent.stream().filter(i -> "token_error".equals(i.getAction())).findFirst().orElse(null);
            assertNotNull(tokenError);
            assertEquals(420003, tokenError.getIntExtra("errorCode", 0));
            // The token is checked as cleared only after the main looper's queued work has run.
            ShadowLooper.idleMainLooper();
            assertEquals("", UserPrefs.getToken());
        } finally {
            HttpCallback.tokenExpiredHandler = null;
        }
    }

    @Test
    public void beforeAnyDomainPassedTheCheckARequestFailsInsteadOfThrowing() throws Exception {
        // Neither the base URL nor a saved passing domain exists, so the request must end in
        // onFailure with a message.
        ApiUrls.BASE_URL = "";
        ApiPreferences.setSuccessApi("");
        Answer answer = post(ApiUrls.PHONE_LOGIN, "phone", "13800000001", "password", "123456");
        assertNotNull(answer.failure);
        assertEquals(0, answer.code);
    }

    /**
     * Puts ApiManager's static check state back to before any check: first request, no successes,
     * no failures, no domains checked.
     */
    private static void resetDomainCheck() {
        ApiManager.firstRequest = true;
        ApiManager.successCount = 0;
        ApiManager.failureCount = 0;
        ApiManager.checkedDomains.clear();
    }

    private static Answer post(String path, String... keyValues) throws InterruptedException {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Map<String, String> params = new HashMap<>();
        // keyValues alternates keys and values; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Answer answer = new Answer();
        new ApiManager(screen, new HttpCallback() {
            @Override
            public void onResult(String data, String url, int code, String msg) {
                answer.data = data;
                answer.code = code;
                answer.msg = msg;
                answer.done = true;
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {
                answer.failure = msg;
                answer.done = true;
            }
        }).postJson(path, params);
        // At most 1000 rounds of idling plus 10 ms sleep, about 10 seconds, since the answer
        // arrives on another thread and the callback runs through the main looper.
        for (int i = 0; i < 1000 && !answer.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails naming the path when no callback ran in time.
        assertTrue("no answer from " + path, answer.done);
        return answer;
    }
}
