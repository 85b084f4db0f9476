/*
 * Drives the VIP purchase, order list, outside-link, withdrawal and invite-reward screens through
 * Robolectric, while the test reads and edits the server's state directly. Each test opens
 * activities with open(), which records their controllers in opened so closeScreens can tear them
 * down newest first. It follows each screen change by pulling the next started intent with
 * nextStarted() and then opening that intent itself. setUp logs in the same phone-number user
 * before every test, and edits to server objects such as an order's status are made while holding
 * the State.class lock.
 */
package com.soldeza.ag.pay;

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

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.ag.Backend;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.ExchangeActivity;
import com.soldeza.ag.aboutme.activity.IncomeActivity;
import com.soldeza.ag.aboutme.activity.OrderActivity;
import com.soldeza.ag.aboutme.activity.PayResultActivity;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.aboutme.activity.WalletActivity;
import com.soldeza.ag.aboutme.activity.WithdrawCashActivity;
import com.soldeza.ag.aboutme.adapter.ExchangeAdapter;
import com.soldeza.ag.aboutme.entity.Exchange;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;
import server.PayRoutes;
import server.State;
import unnamed.PayStatusChecker;
import unnamed.UserPrefs;

/** VIP purchase and payment, orders, wallet and exchange against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * Controllers of every activity opened by open(), newest at index 0, so the loop in
     * closeScreens destroys them in reverse order of opening.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // Logging in runs while holding the State.class lock, the same lock the tests hold
        // whenever they change server state.
        synchronized (State.class) {
            UserPrefs.setToken(State.login(State.findByPhone("13800000001")));
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Each controller is taken through pause, stop and destroy, so no screen stays resumed
            // into the next test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aBoughtPackageStaysUnpaidUntilTheOrderIsPaidThenTheUserIsVip() throws Exception {
        // The VIP screen gets the mEntrance extra "me"; its price list must load three packages
        // from the server before a row can be picked.
        RechargeVipActivity vip = open(RechargeVipActivity.class, new Intent().putExtra("mEntrance", "me"));
        RecyclerView packages = vip.findViewById(R.id.recharge_vip_price_list);
        waitFor(() -> packages.getAdapter().getItemCount() == 3);
        // Picking row 1, the second package, must show its price as the money-unit string followed
        // by 50.
        row(packages, 1).performClick();
        assertEquals(vip.getString(R.string.money_unit) + "50", text(vip, R.id.recharge_vip_price));
        tap(vip, R.id.recharge_vip_confirm_button);

        // The server made an unpaid order, and the pay page opens with its address.
        Intent payIntent = nextStarted(vip);
        // Confirming starts WebPayActivity, and the order it made has status 1, the status it
        // keeps until the test changes it.
        assertEquals(WebPayActivity.class.getName(), payIntent.getComponent().getClassName());
        PayRoutes.Order order = PayRoutes.order(UserPrefs.getLastOrderId());
        assertEquals(1, order.status);
        String url = payIntent.getStringExtra("url");
        // The pay address is the server base URL plus /pay/ and the order number; fetching it
        // directly with OkHttp shows the server page still marks the order unpaid.
        assertEquals(BackendServer.baseUrl() + "/pay/" + order.orderNo, url);
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("待支付"));
        }
        WebPayActivity pay = open(WebPayActivity.class, payIntent);
        // The pay screen hosts its web view inside a dialog fragment found by the tag
        // WebPayFragment, and that view must have loaded exactly the address passed in the intent.
        WebPayFragment dialog = (WebPayFragment) pay.getSupportFragmentManager().findFragmentByTag("WebPayFragment");
        WebView web = dialog.getDialog().findViewById(R.id.pay_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The page's "paid" button: the result screen opens and keeps saying the order is unpaid.
        WebPayFragment.JSInterface page = (WebPayFragment.JSInterface) shadowOf(web).getJavascriptInterface("xmyydb");
        // The JavaScript bridge registered under the name xmyydb is called directly: callNative
        // with the JSON string "B", then depositFinish, after which the pay screen is finishing
        // and the result screen's intent is read from the VIP screen.
        page.callNative("\"B\"");
        page.depositFinish();
        idle();
        assertTrue(pay.isFinishing());
        PayResultActivity result = open(PayResultActivity.class, nextStarted(vip));
        // Twenty rounds of idle() plus a 20 ms real sleep, about 400 ms in all, give the result
        // screen's status poll time to run against the still unpaid order.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(1, result.status);
        assertEquals("支付结果", text(result, R.id.pay_result_title));
        assertEquals(View.GONE, result.findViewById(R.id.pay_success_layout).getVisibility());
        assertEquals(1, order.status);
        assertFalse(UserPrefs.isVip());

        // Only the test pays: the next poll reports success with the VIP end date of the server.
        synchronized (State.class) {
            // From here the server reports the order as paid; the change is made under the
            // State.class lock like every other edit of server state here.
            order.status = 2;
        }
        waitFor(() -> result.status == 2);
        assertEquals("支付成功", text(result, R.id.pay_result_title));
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_success_layout).getVisibility());
        // The expected expiry is today plus 97 days on the device clock, formatted yyyy-MM-dd, so
        // the check holds on whatever day the test runs.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 97);
        String endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end.getTime());
        assertEquals(endDate, text(result, R.id.pay_success_vip_expired_date));
        // After success the result screen has dropped its timer, so its polling has stopped.
        assertNull(result.timer);

        // The app's pay poll (PAY_STATUS) sees the paid order: the pay-success dialog, and the user is VIP.
        PayStatusChecker.getInstance().requestPayStatus(result, order.orderId);
        waitFor(UserPrefs::isVip);
        assertEquals(0, UserPrefs.getLastOrderId());
        assertEquals(1, State.findByPhone("13800000001").isVip);

        // My orders lists it as done.
        tap(vip, R.id.my_order);
        OrderActivity orders = open(OrderActivity.class, nextStarted(vip));
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("订单号:" + order.orderNo, ((TextView) row(list, 0).findViewById(R.id.item_order_number)).getText().toString());
        assertEquals("已完成", ((TextView) row(list, 0).findViewById(R.id.item_order_status)).getText().toString());
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyOrderPage() {
        RechargeVipActivity vip = open(RechargeVipActivity.class, new Intent().putExtra("mEntrance", "me"));
        tap(vip, R.id.my_order);
        OrderActivity orders = open(OrderActivity.class, nextStarted(vip));
        // Only the empty layout is waited for; the refresh list must then be hidden, since this
        // test never confirms a purchase.
        waitFor(() -> orders.findViewById(R.id.order_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.order_refresh).getVisibility());
    }

    @Test
    public void cancellingOnThePayPageOffersToGoOnWithTheSameUnpaidOrder() {
        RechargeVipActivity vip = open(RechargeVipActivity.class, new Intent().putExtra("mEntrance", "me"));
        waitFor(() -> ((RecyclerView) vip.findViewById(R.id.recharge_vip_price_list)).getAdapter().getItemCount() == 3);
        // Confirming without picking a row still starts the pay page.
        tap(vip, R.id.recharge_vip_confirm_button);
        Intent payIntent = nextStarted(vip);
        WebPayActivity pay = open(WebPayActivity.class, payIntent);
        WebView web = ((WebPayFragment) pay.getSupportFragmentManager().findFragmentByTag("WebPayFragment")).getDialog().findViewById(R.id.pay_web);
        WebPayFragment.JSInterface page = (WebPayFragment.JSInterface) shadowOf(web).getJavascriptInterface("xmyydb");
        // The bridge call with "A" followed by depositFinish closes the pay screen and leaves a
        // dialog open, whose continue_button is pressed next.
        page.callNative("\"A\"");
        page.depositFinish();
        idle();
        assertTrue(pay.isFinishing());

        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.continue_button);
        Intent again = nextStarted(vip);
        // Continuing reopens the pay page at the same address, the order is still unpaid, and
        // order id 2 was never created.
        assertEquals(payIntent.getStringExtra("url"), again.getStringExtra("url"));
        assertEquals(1, PayRoutes.order(UserPrefs.getLastOrderId()).status);
        assertNull(PayRoutes.order(2));
    }

    @Test
    public void anOutsideLinkOfThePayPageOpensWhereNoDefaultAppNorStockBrowserIs() {
        RechargeVipActivity vip = open(RechargeVipActivity.class, new Intent().putExtra("mEntrance", "me"));
        waitFor(() -> ((RecyclerView) vip.findViewById(R.id.recharge_vip_price_list)).getAdapter().getItemCount() == 3);
        tap(vip, R.id.recharge_vip_confirm_button);
        WebPayActivity pay = open(WebPayActivity.class, nextStarted(vip));
        WebView web = ((WebPayFragment) pay.getSupportFragmentManager().findFragmentByTag("WebPayFragment")).getDialog().findViewById(R.id.pay_web);
        // several apps open the link and none is the default: the system's chooser answers
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/help")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Registered for the exact link intent, including the BROWSABLE category, so only a
        // matching intent resolves to this system resolver entry.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        shadowOf(pay.getPackageManager()).addResolveInfoForIntent(link, chooser);
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent, so the link must be started as an intent that resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        WebPayFragment.JSInterface page = (WebPayFragment.JSInterface) shadowOf(web).getJavascriptInterface("xmyydb");
        // The bridge gets the address as a JSON object with a url field; the started intent must
        // carry that address as its data and no explicit component, leaving the choice to the
        // system.
        page.openOutSideUrl("{\"url\":\"https://example.com/help\"}");
        Intent opened = nextStarted(pay);
        assertEquals("https://example.com/help", opened.getDataString());
        assertNull(opened.getComponent());
    }

    @Test
    public void withdrawalChecksEmptyAndDecimalAmountsAndKeepsTheFormOnARefusal() {
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        // The wallet totals come from the server for this user: 25.50 cumulative and 5.00 for
        // today, each followed by the currency character.
        waitFor(() -> text(wallet, R.id.wallet_cumulative).equals("25.50元"));
        assertEquals("5.00元", text(wallet, R.id.wallet_today));
        tap(wallet, R.id.wallet_tx);
        WithdrawCashActivity form = open(WithdrawCashActivity.class, nextStarted(wallet));
        type(form, R.id.withdrawCash_payNumberET, "pay@example.com");
        type(form, R.id.withdrawCash_nameET, "张三");
        type(form, R.id.withdrawCash_phoneET, "13800000001");
        // Every field but the amount is filled, and the code 000000 was never issued to this
        // phone.
        type(form, R.id.withdrawCash_codeET, "000000");

        // An empty amount and then 9.5, below the minimum of 10, are both checked without waiting,
        // so these two toasts come straight from the form.
        tap(form, R.id.withdrawCash_submit);
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        type(form, R.id.withdrawCash_money, "9.5");
        tap(form, R.id.withdrawCash_submit);
        assertEquals("最低提现10元", ShadowToast.getTextOfLatestToast());

        // A decimal amount goes to the server; its refusal (no code sent yet) leaves the form open.
        type(form, R.id.withdrawCash_money, "10.5");
        tap(form, R.id.withdrawCash_submit);
        waitFor(() -> "验证码已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // Requesting a code makes the server record one for the phone; typing that code lets the
        // same 10.5 submission through, which finishes the form.
        tap(form, R.id.withdrawcash_code);
        waitFor(() -> State.issuedCode("13800000001") != null);
        type(form, R.id.withdrawCash_codeET, State.issuedCode("13800000001"));
        tap(form, R.id.withdrawCash_submit);
        waitFor(form::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        tap(wallet, R.id.wallet_cumulativeRL);
        IncomeActivity income = open(IncomeActivity.class, nextStarted(wallet));
        RecyclerView rows = income.findViewById(R.id.income_recycler);
        // The income list then holds four rows, with the withdrawal shown as -10.5 in row 0.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("-10.5", ((TextView) row(rows, 0).findViewById(R.id.item_income_money)).getText().toString());
    }

    @Test
    public void invitedFriendsExchangeForARewardOnce() {
        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent());
        RecyclerView rewards = exchange.findViewById(R.id.recyclerview);
        waitFor(() -> rewards.getAdapter().getItemCount() == 2);
        assertEquals("您已成功邀请3位好友", text(exchange, R.id.invitation_tv));

        // The server reports three invited friends; row 1's exchange is refused with a toast.
        tap(row(rewards, 1), R.id.exchange);
        assertEquals("当前邀请人数不足", ShadowToast.getTextOfLatestToast());
        tap(row(rewards, 0), R.id.exchange);
        // reloaded after the exchange (no message): the reward is used up
        waitFor(() -> "0".equals(((Exchange) ((ExchangeAdapter) rewards.getAdapter()).getData().get(0)).isExchange()));
        // A shown-toast count of 1 means the successful exchange of row 0 added no toast of its
        // own.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // controller goes to the front of opened so teardown reverses the order of opening, and
        // idle() runs before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, controller);
        idle();
        return controller.get();
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call yields the following start; the one-element array lets the lambda hand the intent
        // out, since a lambda cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
