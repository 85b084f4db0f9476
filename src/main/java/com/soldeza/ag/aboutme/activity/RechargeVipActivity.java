/*
 * Shows a membership purchase screen: it fetches plan and user data from the server, fills a user
 * header and a horizontal list of price plans, and starts a purchase that opens a web payment
 * page. requestRechargeData feeds bindUserInfo, which fills the list and the price and discount
 * views for selectedPosition. Item taps update those same views and privilegeId, which
 * requestPurchase later sends along with orderId. EventBus messages and a "token_error" broadcast
 * re-enter this flow: a login change or two specific error codes trigger a re-fetch, and
 * payment-page messages either show a cancel dialog, open the result screen or restart the
 * purchase. Both registrations made in initViews are undone in onDestroy.
 */
package com.soldeza.ag.aboutme.activity;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.PrivilegeListAdapter;
import com.soldeza.ag.aboutme.entity.CancelPayMessageEntity;
import com.soldeza.ag.aboutme.entity.ConfirmPayMessage;
import com.soldeza.ag.aboutme.entity.PurchaseEntity;
import com.soldeza.ag.aboutme.entity.RechargeEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.pay.WebPayActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.statuslayout.SolutionActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AnimationHelper;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.LoginHelper;
import unnamed.PhoneUtils;
import unnamed.ToastUtils;
import unnamed.UserPrefs;

/**
 * 页面类型：Activity
 * <p>
 * 页面用途：会员充值中心
 * <p>
 * 页面说明：展示会员中心充值、活动划线价、等
 * <p>
 * Intent 参数：mEntrance（入口）
 * <p>
 */

public class RechargeVipActivity extends BaseActivity {

    public RelativeLayout backLayout;
    public RelativeLayout helpLayout;
    public ImageView userLogo;
    public TextView userName;
    public ImageView vipIcon;
    public TextView phone;
    public TextView endTime;
    public TextView loginButton;
    public RecyclerView priceList;
    public RelativeLayout myOrderLayout;
    public TextView priceText;
    public TextView discountAmount;
    public LinearLayout discountDetailButton;
    public TextView confirmButton;
    public LinearLayout allPrivilegeLayout;
    public LinearLayout notAdLayout;
    public LinearLayout hdLayout;
    public LinearLayout lookLayout;
    public LinearLayout saveLayout;
    public LinearLayout vipShowLayout;
    public LinearLayout serviceLayout;
    public LinearLayout downloadLayout;
    public LinearLayout moreLayout;
    public LinearLayout cnLayout;
    public RelativeLayout discountDetailLayout;
    public LinearLayout discountDialog;
    public TextView durationText;
    public TextView markPriceText;
    public TextView dialogDiscountText;
    public LinearLayout noNetworkLayout;
    public LinearLayout viewSolutionsLayout;
    public TextView retryButton;
    public RelativeLayout contactCustomerLayout;
    public ImageView contactCustomerIcon;
    public RelativeLayout titleLayout;
    /**
     * Last parsed info response, null until the first parse succeeds; bindUserInfo reads it
     * without a null check, so it must only run after this is set.
     */
    public RechargeEntity rechargeEntity;
    /**
     * Backing list handed to the adapter at construction; it must exist before the adapter is
     * built in initViews.
     */
    public List<RechargeEntity.PrivilegeList> privilegeList;
    public PrivilegeListAdapter privilegeAdapter;
    /**
     * Read from the "mEntrance" intent extra and null when that extra is absent; sent as the
     * viewmemberpage_entrance header and passed to every analytics call.
     */
    public String entrance;

    /**
     * Index into the adapter data of the chosen plan; it survives reloads, is clamped in
     * bindUserInfo, and requestPurchase reads the item at this index.
     */
    public int selectedPosition = 0;
    /**
     * Id of the chosen plan sent with a purchase; stays 0 until a non-empty plan list has been
     * bound or an item tapped.
     */
    public int privilegeId;
    /**
     * 0 asks for a new order; after a purchase response it holds the returned id, which the cancel
     * dialog's continue button and message "B" reuse, while the confirm button and message "C"
     * reset it to 0 first.
     */
    public int orderId;
    /**
     * Replaced on every bind; the contact icon is enabled only when PhoneUtils.isUrl accepts this
     * value.
     */
    public String customerServiceUrl;
    /**
     * Set true only when the show animation ends and false only when the hide animation ends, so a
     * click during either animation still sees the previous state.
     */
    public boolean discountDialogShown = false;
    /**
     * Passed as the loading-text flag of the info request; it turns false after the first response
     * parses to a non-null entity, so later refreshes pass false.
     */
    public boolean firstLoad = true;
    /**
     * Assigned only on a purchase response with code 2000 and a non-empty body, so a failed
     * purchase before any such response logs no failure analytics.
     */
    public RechargeEntity.PrivilegeList selectedPrivilege;

    /**
     * Starts the info request; its callback binds the views looked up in initViews.
     */
    @Override
    public void initContext(Context context) {
        requestRechargeData();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_recharge_vip;
    }

    /**
     * No custom view and no toolbar: the layout supplies its own title bar, positioned in
     * initViews.
     */
    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        // The entrance is fixed for this screen's lifetime and is never re-read from later
        // intents.
        entrance = getIntent().getStringExtra("mEntrance");
        // This receiver stays registered until onDestroy, which is its only unregister call.
        // Only this app sends "token_error", so the receiver is not exported (required from API 34).
        registerReceiver(tokenErrorReceiver2, new IntentFilter("token_error"), Context.RECEIVER_NOT_EXPORTED);
        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must come before the adapter is constructed below, which receives this list.
        privilegeList = new ArrayList<>();
        // The status bar becomes translucent so content draws under it; the title's top margin is
        // then raised by the status bar height so the title sits below it.
        StatusBarUtil.setTranslucentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        titleLayout = findViewById(R.id.recharge_vip_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        params.topMargin = DisplayUtils.getStatusBarHeight(this);
        backLayout = findViewById(R.id.recharge_vip_back);
        contactCustomerLayout = findViewById(R.id.contact_customer);
        contactCustomerIcon = findViewById(R.id.contact_customer_icon);
        helpLayout = findViewById(R.id.recharge_vip_help);
        userLogo = findViewById(R.id.recharge_vip_user_logo);
        userName = findViewById(R.id.recharge_vip_user_name);
        vipIcon = findViewById(R.id.recharge_vip_icon);
        phone = findViewById(R.id.recharge_vip_phone);
        endTime = findViewById(R.id.recharge_vip_end_time);
        loginButton = findViewById(R.id.recharge_vip_login_button);
        priceList = findViewById(R.id.recharge_vip_price_list);
        // Plans scroll horizontally, one card per PrivilegeList item.
        priceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        privilegeAdapter = new PrivilegeListAdapter(R.layout.item_privilege_price_list, privilegeList);
        priceList.setAdapter(privilegeAdapter);
        myOrderLayout = findViewById(R.id.my_order);
        priceText = findViewById(R.id.recharge_vip_price);
        discountAmount = findViewById(R.id.recharge_vip_discount_amount);
        discountDetailButton = findViewById(R.id.recharge_vip_discount_detail);
        // This field is declared further down, next to the animator listeners that swap its arrow
        // image.
        discountArrow = findViewById(R.id.recharge_vip_discount_detail_arrow);
        confirmButton = findViewById(R.id.recharge_vip_confirm_button);
        allPrivilegeLayout = findViewById(R.id.privilege_all);
        notAdLayout = findViewById(R.id.privilege_not_ad);
        hdLayout = findViewById(R.id.privilege_hd);
        lookLayout = findViewById(R.id.privilege_look);
        saveLayout = findViewById(R.id.privilege_save);
        vipShowLayout = findViewById(R.id.privilege_vip_show);
        serviceLayout = findViewById(R.id.privilege_service);
        downloadLayout = findViewById(R.id.privilege_download);
        moreLayout = findViewById(R.id.privilege_more);
        cnLayout = findViewById(R.id.privilege_cn);
        discountDetailLayout = findViewById(R.id.recharge_vip_discount_detail_layout);
        discountDialog = findViewById(R.id.recharge_vip_discount_detail_dialog);
        durationText = findViewById(R.id.recharge_vip_discount_detail_dialog_privilege_duration);
        markPriceText = findViewById(R.id.recharge_vip_discount_detail_dialog_privilege_mark_price);
        dialogDiscountText = findViewById(R.id.recharge_vip_discount_detail_dialog_discount_amount);
        noNetworkLayout = findViewById(R.id.no_network_layout);
        viewSolutionsLayout = findViewById(R.id.view_solutions);
        retryButton = findViewById(R.id.retry_button);
    }

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public void initData() {
        // Each view uses this activity as its click listener; widgetClick below has a case for
        // every id registered here, including the user name set at the end.
        backLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        contactCustomerLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        discountDetailLayout.setOnClickListener(this);
        discountDetailButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        allPrivilegeLayout.setOnClickListener(this);
        notAdLayout.setOnClickListener(this);
        hdLayout.setOnClickListener(this);
        lookLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        vipShowLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        cnLayout.setOnClickListener(this);
        viewSolutionsLayout.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // Tapping a plan repeats the view updates bindUserInfo does for the initial selection, so
        // both places must stay in step when a price field changes.
        privilegeAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is stored before the null check, so a null item still moves the
                // highlight and the index that requestPurchase reads.
                selectedPosition = position;
                privilegeAdapter.setSelectedPosition(position);
                RechargeEntity.PrivilegeList currentPrivilege = (RechargeEntity.PrivilegeList) adapter.getData().get(position);
                if (currentPrivilege != null) {
                    priceText.setText(getString(R.string.money_unit) + currentPrivilege.getSet_price());
                    // For example, a mark price of "30" and a set price of "25" show the
                    // discounted label followed by "5".
                    discountAmount.setText(getString(R.string.recharge_discounted) + calculateDiscount(currentPrivilege
                            .getMark_price(), currentPrivilege.getSet_price()));
                    privilegeId = currentPrivilege.getPrivilegeId();
                    durationText.setText(getString(R.string.recharge_movie_privileges) + currentPrivilege.getDuration());
                    markPriceText.setText(currentPrivilege.getMark_price());
                    dialogDiscountText.setText(calculateDiscount(currentPrivilege.getMark_price(), currentPrivilege.getSet_price()));
                }
            }
        });
        userName.setOnClickListener(this);
    }

    /**
     * Sends the stored token as a header; for a guest it may be empty, and bindUserInfo then shows
     * the tourist header instead of server user fields.
     */
    public final void requestRechargeData() {
        Map<String, String> headers = new HashMap<>();
        headers.put("userToken", UserPrefs.getToken());
        ApiManager apiManager = new ApiManager(this, new HttpCallback() {

            @Override
            public void onResult(String result, String response, int code, String msg) {
                // Code 2000 is the only branch that parses the body; an empty body leaves the
                // screen and the no-network layout as they were.
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        noNetworkLayout.setVisibility(View.GONE);
                        rechargeEntity = new Gson().fromJson(result, new TypeToken<RechargeEntity>() {
                        }.getType());
                        // On a null parse firstLoad stays true, so the next request still passes
                        // the loading-text flag.
                        if (rechargeEntity != null) {
                            firstLoad = false;
                            bindUserInfo();
                        }
                    }
                } else if (code == 420003 || code == 420004) {
                    requestRechargeData();
                } else {
                    showMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String requestId) {
                // Both the failure and the retry callbacks show the no-network layout; only a
                // later response with code 2000 and a non-empty body hides it.
                displayNoNetworkLayout();
            }

            @Override
            public void onRetry(HttpResponse response, String requestId) {
                displayNoNetworkLayout();
            }
        });
        // firstLoad is read at call time, so only requests made before the first successful parse
        // pass true.
        apiManager.postJsonWithLoadingText(ApiUrls.VIP_RECHARGE_INFO, headers, firstLoad, false);
    }

    /**
     * 展示无网状态下的内容
     */
    public final void displayNoNetworkLayout() {
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires rechargeEntity to be non-null; guest or logged-in display is chosen by whether the
     * local token is empty, not by any server field.
     */
    public final void bindUserInfo() {
        customerServiceUrl = rechargeEntity.getKefu();
        if (PhoneUtils.isUrl(customerServiceUrl)) {
            contactCustomerIcon.setEnabled(true);
        } else {
            contactCustomerIcon.setEnabled(false);
        }
        String nickName = rechargeEntity.getNick_name();
        int isVip = rechargeEntity.getIsVip();
        int uid_privilege = rechargeEntity.getUid_privilege();
        String expireDate = rechargeEntity.getExpireDate();
        // Guest branch: default avatar, tourist name, empty phone, a login prompt in the end-time
        // line and a visible login button.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            ImageLoader2.loadObjectWithDefault(this, R.mipmap.icon_avatar_default,
                    userLogo, R.mipmap.icon_avatar_default);
            userName.setText(getString(R.string.recharge_tourist));
            endTime.setText(getString(R.string.recharge_sync_viewing_privileges_after_login));
            phone.setText("");
            endTime.setText(getString(R.string.recharge_sync_viewing_privileges_after_login));
            loginButton.setVisibility(View.VISIBLE);
        } else {
            // 已登录用户
            loginButton.setVisibility(View.GONE);
            // Uses the server avatar URL when non-empty, otherwise the default resource, which
            // also serves as the placeholder.
            ImageLoader2.loadObjectWithDefault(this, !TextUtils.isEmpty(rechargeEntity.getFace()) ?
                    rechargeEntity.getFace() : R.mipmap.icon_avatar_default, userLogo, R.mipmap.icon_avatar_default);
            userName.setText(nickName);
            phone.setText("(" + rechargeEntity.getPhone() + ")");
            // isVip 1 shows the member icon and the expiry date; otherwise uid_privilege 1 shows
            // the expired icon and any other value hides the icon.
            if (isVip == 1) {
                vipIcon.setImageResource(R.mipmap.vip_icon);
                vipIcon.setVisibility(View.VISIBLE);
                endTime.setText(getString(R.string.recharge_movie_privilege_package) + expireDate);
            } else {
                endTime.setText(getString(R.string.recharge_tip_buy_movie_privilege));
                if (uid_privilege == 1) {
                    vipIcon.setImageResource(R.mipmap.vip_expired_icon);
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }
            }
        }
        // A null or empty list leaves the previous adapter data and price texts untouched.
        List<RechargeEntity.PrivilegeList> entityList = rechargeEntity.getList();
        if (entityList != null && entityList.size() > 0) {
            privilegeAdapter.setNewData(entityList);
            // If the stored position is beyond the new list, item 0 is used.
            // selectedPosition follows the fallback too, since requestPurchase reads the item there.
            selectedPosition = selectedPosition < entityList.size() ? selectedPosition : 0;
            privilegeAdapter.setSelectedPosition(selectedPosition);
            RechargeEntity.PrivilegeList currentPrivilege = entityList.get(selectedPosition);
            priceText.setText(getString(R.string.money_unit) + currentPrivilege.getSet_price());
            discountAmount.setText(getString(R.string.recharge_discounted) + calculateDiscount(currentPrivilege
                    .getMark_price(), currentPrivilege.getSet_price()));
            privilegeId = currentPrivilege.getPrivilegeId();
            durationText.setText(getString(R.string.recharge_movie_privileges) + currentPrivilege.getDuration());
            markPriceText.setText(currentPrivilege.getMark_price());
            dialogDiscountText.setText(calculateDiscount(currentPrivilege.getMark_price(), currentPrivilege.getSet_price()));
        }
    }

    /**
     * One switch over the ids registered in initData; ids without a case do nothing.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.my_order:
                navigateTo(OrderActivity.class);
                break;
            case R.id.recharge_vip_back:
                finish();
                break;
            case R.id.recharge_vip_help:
                Bundle bundle = new Bundle();
                bundle.putInt("position_type", 1);
                navigateWithBundle(FeedbackActivity.class, bundle);
                break;
            // Guests only see the login dialog; logged-in users start a fresh purchase, since
            // orderId 0 asks for a new order.
            case R.id.recharge_vip_confirm_button: {
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    showLoginDialog();
                } else {
                    orderId = 0;
                    requestPurchase();
                }
                break;
            }
            // The arrow button toggles the discount detail by the flag, which flips only when an
            // animation ends.
            case R.id.recharge_vip_discount_detail:
                if (discountDialogShown) {
                    AnimationHelper.animateHide(discountDialog, hideAnimatorListener);
                } else {
                    AnimationHelper.animateShow(discountDialog, showAnimatorListener);
                }
                break;
            case R.id.recharge_vip_login_button: {// 登录
                LoginHelper.toLogin(this);
                break;
            }
            case R.id.recharge_vip_user_name: { // 复制用户名称
                copyNickName();
                break;
            }
            // Tapping the detail layout itself can only hide the panel, never show it.
            case R.id.recharge_vip_discount_detail_layout: {
                if (discountDialogShown) {
                    AnimationHelper.animateHide(discountDialog, hideAnimatorListener);
                }
                break;
            }
            // "All" and "no ads" both open tab 0; the remaining entries map in order to tabs 1
            // through 8.
            case R.id.privilege_all:
            case R.id.privilege_not_ad: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 0);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_hd: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 1);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_look: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 2);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_save: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 3);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_vip_show: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 4);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_service: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 5);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_download: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 6);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_more: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 7);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            case R.id.privilege_cn: {
                bundle = new Bundle();
                bundle.putInt("position_tab", 8);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
                break;
            }
            // Retry re-requests only when isNetworkAvailable reports a connection; otherwise a
            // centred toast is shown and the no-network layout stays visible.
            case R.id.retry_button: {
                if (isNetworkAvailable()) {
                    requestRechargeData();
                } else {
                    showToastWithOffset(getString(R.string.no_internet_connection), Gravity.CENTER, 0, 0);
                }
                break;
            }
            case R.id.contact_customer:
                // The URL is whatever the last bind stored, and stays null if no info response has
                // parsed yet.
                AdvertJumpUtils.jumpInsideH5(this, customerServiceUrl, false);
                break;
            case R.id.view_solutions: {
                navigateTo(SolutionActivity.class);
                break;
            }
        }
    }

    /**
     * 复制当前用户昵称
     */
    public final void copyNickName() {
        // Copies the displayed text rather than a server field; the token check stops the guest
        // placeholder name from being copied.
        String nickName = userName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("nickName", nickName);
        cm.setPrimaryClip(mClipData);
        ToastUtils.showToastWithOffset(getString(R.string.copy_success), Gravity.CENTER, 0, 0);
    }

    public ImageView discountArrow;/*底部折扣箭头*/
    /**
     * Show: the detail layout becomes visible and the arrow points down as the animation starts,
     * but the shown flag is set only when it ends.
     */
    public Animator.AnimatorListener showAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            discountDetailLayout.setVisibility(View.VISIBLE);
            discountArrow.setImageResource(R.mipmap.grey_down_arrow);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            discountDialogShown = true;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Hide: the arrow points up at once, while the layout turns invisible, AnimationHelper.hide
     * runs and the flag clears only when the animation ends.
     */
    public Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            discountArrow.setImageResource(R.mipmap.grey_up_arrow);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            discountDetailLayout.setVisibility(View.INVISIBLE);
            AnimationHelper.hide(discountDialog);
            discountDialogShown = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * 购买
     */
    public final void requestPurchase() {
        Map<String, String> headers = new HashMap<>();
        headers.put("userToken", UserPrefs.getToken());
        // Concatenating with "" turns the ints into their decimal strings, so an unset plan is
        // sent as "0".
        headers.put("privilegeId", "" + privilegeId);
        headers.put("orderId", "" + orderId);
        headers.put("appType", "2");
        headers.put("packageName", "com.soldeza.ag");
        headers.put("phoneModel", Build.BRAND + "-" + Build.MODEL); //  手机型号
        headers.put("viewmemberpage_entrance", entrance);
        ApiManager apiManager = new ApiManager(this, new HttpCallback() {

            @Override
            public void onResult(String result, String response, int code, String msg) {
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        // Reads the plan through the adapter at selectedPosition, so the success
                        // path relies on a plan list having been bound.
                        selectedPrivilege = (RechargeEntity.PrivilegeList) privilegeAdapter.getData().get(selectedPosition);
                        // Success analytics are logged before the body is parsed, so they fire
                        // even if the parse then yields null.
                        AnalyticsTracker.instance.trackClickActivateButton(entrance,selectedPrivilege.getDuration(),true,"");
                        AnalyticsTracker.instance.trackJoinMembership(entrance,selectedPrivilege.getDuration(),true,"");
                        PurchaseEntity purchaseEntity = new Gson().fromJson(result, new TypeToken<PurchaseEntity>() {
                        }.getType());
                        if (purchaseEntity != null) {
                            String url = purchaseEntity.getUrl();
                            // The order id is kept both in this field and in UserPrefs, so the
                            // payment result flow can look it up later.
                            orderId = purchaseEntity.getOrderId();
                            UserPrefs.setLastOrderId(orderId);
                            // Other subscribers receive this; this class does not subscribe to
                            // ConfirmPayMessage.
                            EventBus.getDefault().post(new ConfirmPayMessage(true));
                            // 打开支付链接
                            Intent intent = new Intent(RechargeVipActivity.this, WebPayActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            // checkOpenScreen is an inherited flag, cleared here after the payment
                            // page is launched.
                            checkOpenScreen = false;
                        }
                    }
                } else if (code == 420003 || code == 420004) {
                    // These codes reload the info data; the purchase itself is not retried.
                    requestRechargeData();
                } else {
                    showMessage(msg);
                    if (selectedPrivilege != null) {
                        AnalyticsTracker.instance.trackClickActivateButton(entrance, selectedPrivilege.getDuration(), false, msg);
                        AnalyticsTracker.instance.trackJoinMembership(entrance, selectedPrivilege.getDuration(), false, msg);
                    }
                }
            }

            // Network failures and retries of the purchase call leave the screen unchanged and
            // show nothing.
            @Override
            public void onFailure(HttpResponse response, String requestId) {

            }

            @Override
            public void onRetry(HttpResponse response, String requestId) {

            }
        });
        apiManager.postJson(ApiUrls.VIP_PURCHASE, headers);
    }

    /**
     * 计算折扣额度
     *
     * @param markPrice 原价
     * @param current   售价
     * @return 折扣额度
     */
    public final String calculateDiscount(String markPrice, String current) {
        BigDecimal mark = new BigDecimal(markPrice);
        BigDecimal cur = new BigDecimal(current);
        BigDecimal subtract = mark.subtract(cur);
        String subtractStr = subtract.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        if (subtractStr.endsWith(".0")) {
            return subtractStr.substring(0, subtractStr.length() - 2);
        }
        return subtractStr;
    }

    /**
     * 展示登录弹窗
     */
    public final void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_login_dialog, null);
        TextView loginButton = view.findViewById(R.id.btn_login);
        ImageView closeButton = view.findViewById(R.id.btn_close);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        loginButton.setOnClickListener(v -> {
            onLoginButtonClick(dialog, v);
        });
        closeButton.setOnClickListener(v -> {
            onCloseLoginDialog(dialog, v);
        });
    }

    /**
     * 展示取消支付弹窗
     */
    public final void showCancelPayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.cancel_pay_dialog, null);
        TextView cancelButton = view.findViewById(R.id.cancel_button);
        TextView continueButton = view.findViewById(R.id.continue_button);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        cancelButton.setOnClickListener(v -> {
            onCancelPayDismiss(dialog, v);
        });
        continueButton.setOnClickListener(v -> {
            onContinuePayClick(dialog, v);
        });
    }

    /**
     * 点击支付弹窗关闭按钮的动作处理
     */
    @SensorsDataInstrumented
    public static void onCancelPayDismiss(AlertDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击支付弹窗继续支付的动作处理
     */
    @SensorsDataInstrumented
    private void onContinuePayClick(AlertDialog dialog, View v) {
        requestPurchase();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击登录按钮
     *
     * @param dialog 登录弹窗对象
     * @param v      按钮对象
     */
    @SensorsDataInstrumented
    private void onLoginButtonClick(AlertDialog dialog, View v) {
        // Opens the login flow; the updated screen comes from the LoginEntity event handled in
        // loginChange.
        LoginHelper.toLogin(this);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCloseLoginDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The parameter is compared with JSON-quoted strings, quotes included, so an unquoted A does
     * not match. "A" shows the cancel dialog, "B" opens the result screen with the current orderId
     * and the hot-start flag off, "C" resets orderId and buys again, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelPayDialog(CancelPayMessageEntity cancelPayMessageEntity) {
        if (cancelPayMessageEntity != null) {
            String callNativeParams = cancelPayMessageEntity.getCallNativeParams();
            if ("\"A\"".equals(callNativeParams)) {
                showCancelPayDialog();
            } else if ("\"B\"".equals(callNativeParams)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowHotStart", false);
                bundle.putInt("orderId", orderId);
                navigateWithBundle(PayResultActivity.class, bundle);
            } else if ("\"C\"".equals(callNativeParams)) {
                orderId = 0;
                requestPurchase();
            }
        }
    }


    /**
     * Any non-null login event re-fetches the info, so the header switches between guest and
     * logged-in views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity loginEntity) {
        if (loginEntity != null) {
            requestRechargeData();
        }
    }

    /**
     * Only errorCode 420003 or 420004 triggers a reload; a missing extra reads as 0 and is
     * ignored. The first line passes the broadcast to the analytics helper.
     */
    public BroadcastReceiver tokenErrorReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            int errorCode = intent.getIntExtra("errorCode", 0);
            if (errorCode == 420003 || errorCode == 420004) {
                requestRechargeData();
            }
        }
    };

    /**
     * Removes the EventBus subscription and the receiver registered in initViews;
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(tokenErrorReceiver2);
    }
}
