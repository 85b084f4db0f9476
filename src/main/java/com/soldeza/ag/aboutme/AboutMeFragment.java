/*
 * Builds the user's profile page: it shows login state, avatar, VIP status, medals, unread
 * messages, a horizontal watch-history strip, an AD09 banner advert and new-version hints.
 * initView binds widgets and starts the version request, initData wires clicks into onViewClick,
 * and initListeners starts the history, banner and user-info loads depending on whether a token is
 * stored. Network callbacks fill the shared fields userEntity, advertEntity and historyList, which
 * updateUserViews, showBannerAdvert and the history diff then render. EventBus events for login
 * changes, profile edits and exchanges start reloads; the fragment registers in onStart and
 * unregisters in onDestroy. The flags needsAvatarLoad, dataChanged and loggedIn decide when the
 * avatar image is reloaded.
 */
package com.soldeza.ag.aboutme;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.ad.custom.CustomAdLoadListener;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.CustomAdData;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.ActivityWelfareCenter;
import com.soldeza.ag.aboutme.activity.BingeWatchingActivity;
import com.soldeza.ag.aboutme.activity.CacheNewActivity;
import com.soldeza.ag.aboutme.activity.FeedbackActivity;
import com.soldeza.ag.aboutme.activity.ForumActivity;
import com.soldeza.ag.aboutme.activity.HistoryActivity;
import com.soldeza.ag.aboutme.activity.MessageActivity;
import com.soldeza.ag.aboutme.activity.OrderActivity;
import com.soldeza.ag.aboutme.activity.PersonalDataActivity;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.aboutme.activity.SetActivity;
import com.soldeza.ag.aboutme.activity.WallOfMeritActivity;
import com.soldeza.ag.aboutme.adapter.AboutMeHistroyAdapter;
import com.soldeza.ag.aboutme.entity.ActBean;
import com.soldeza.ag.aboutme.entity.Exchange;
import com.soldeza.ag.aboutme.entity.HistoryEntity;
import com.soldeza.ag.advert.AdvertBean;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.login.activity.LoginRegisterActivity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.soldeza.ag.view.LinearView;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.entity.Medal;
import com.garbenor.rwxchina.basiclib.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiPreferences;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.AdPreferences;
import unnamed.CacheStore;
import unnamed.ConfirmDialog;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.LoginHelper;
import unnamed.PopupHelper;
import unnamed.ResponseCallback;
import unnamed.ResponseDecoder;
import unnamed.TaggedLogger;
import unnamed.ThreadUtils;
import unnamed.UserPrefs;

public class AboutMeFragment extends BaseFragment {
  /**
   * Stays true until updateUserViews first loads the avatar or loadUserInfo finds no token; while
   * it is true onResume skips its refresh, so the first resume does not repeat the loads started
   * by initListeners.
   */
  private boolean needsAvatarLoad = true;
  /**
   * Set by the dataChange event so the next updateUserViews reloads the avatar once, then cleared
   * there.
   */
  private boolean dataChanged = false;
  /**
   * Set by a login event so the next updateUserViews reloads the avatar for the new account, then
   * cleared there.
   */
  private boolean loggedIn = false;

  private ImageView avatarView;
  private ImageView vipIconView;
  private ImageView vipLevelIcon;
  private ImageView vipForeverIcon;
  private TextView nameText;
  private TextView msgNumText;
  private TextView vipStateText;
  private TextView vipEndTimeText;
  /**
   * Its label, background and visibility are switched by VIP level in updateUserViews.
   */
  private TextView rechargeVipButton; // 开通VIP按钮
  private DialogBuilder loginDialog;
  private LinearView historyItem;
  private LinearView bingeItem;
  private LinearView actingItem;
  private LinearView cacheItem;
  private LinearView meritItem;
  private LinearView forumItem;
  private LinearView welfareItem;
  private LinearLayout loginLayout;
  private LinearLayout noLoginLayout;
  private ImageView bannerAdvert;
  private ImageView orderTip;
  private ImageView meritFirst;
  private ImageView meritSecond;
  private ImageView meritThird;
  private RecyclerView historyRecycler;
  /**
   * The same list instance the adapter was built with, so the diff in loadHistory edits the
   * adapter's data in place; replacing it with a new empty list forces the next loadHistory
   * response down the full-replace path.
   */
  private List<HistoryEntity> historyList;
  private AboutMeHistroyAdapter historyAdapter;
  private LinearView settingsItem;
  private RelativeLayout newVersionTip;
  private LinearView feedbackItem;
  private TextView newVersionRedPoint;
  /**
   * True when the server's serial_number is above the installed version code; it alone decides the
   * tip row, separate from the red dot.
   */
  private boolean hasNewVersion;
  /**
   * Written into CacheStore when settings are opened, marking this version as seen so
   * versionCallback hides the red dot next time.
   */
  private String versionNumber;
  private int serialNumber;
  private ImageView messageIcon;

  /**
   * Third-party ad used only when the first AD09 entry has other_ad_switch 1; customAdData keeps
   * the loaded item for click jumps and exposure reporting.
   */
  private CustomAd customAd;
  private CustomAdData customAdData;
  private int otherAdSwitch;
  private TextView loginTypeText;
  private ConfirmDialog upgradeDialog;
  /**
   * True when no cached AD09 advert was displayed, so the loadAdvert result updates the banner
   * directly; when false, the network result only refreshes the stored record and advertEntity.
   */
  private boolean isAdvertMissing;
  /**
   * AD09 payload in the shape {"list":[entry]}; only the first entry drives display and clicks.
   */
  private AdvertEntity advertEntity;
  /**
   * Parsed from AdPreferences.getActing by loadActConfig; null or not open hides the acting item
   * and makes its click do nothing.
   */
  private ActBean actBean;
  /**
   * Filled by the loadUserInfo response or a dataChange event; updateUserViews and updateMedals
   * read it, so they must run only after it is set.
   */
  private UserEntity userEntity;

  @Override
  public View getPreparedView() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_aboutme;
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    // The status bar is made transparent over the content, so this placeholder is sized to the
    // status bar height to keep the header from drawing underneath it.
    View statusBarPlaceHolder = view.findViewById(R.id.statusBar_placeHolder);
    StatusBarUtil.setTransparentForImageView(getActivity(), null);
    StatusBarUtil.setLightMode(getActivity());
    final ViewGroup.LayoutParams layoutParams = statusBarPlaceHolder.getLayoutParams();
    layoutParams.height = DisplayUtils.getStatusBarHeight(getActivity());
    statusBarPlaceHolder.setLayoutParams(layoutParams);

    historyList = new ArrayList<>();
    loginLayout = view.findViewById(R.id.user_login_layout);
    noLoginLayout = view.findViewById(R.id.user_noLogin_layout);
    nameText = view.findViewById(R.id.user_name);
    bannerAdvert = view.findViewById(R.id.user_bannerAdvert);
    meritFirst = view.findViewById(R.id.merit_first);
    meritSecond = view.findViewById(R.id.merit_second);
    meritThird = view.findViewById(R.id.merit_third);
    historyRecycler = view.findViewById(R.id.user_history_recycler);
    vipLevelIcon = view.findViewById(R.id.about_me_iv_vip_level);
    vipForeverIcon = view.findViewById(R.id.iv_about_me_vip_forever);
    // Horizontal layout so the recent history shows as one scrolling row.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    historyRecycler.setLayoutManager(linearLayoutManager);
    historyRecycler.setItemAnimator(new AboutMeItemAnimator());

    // The adapter receives historyList itself, not a copy made here, which the in-place diff in
    // loadHistory depends on.
    historyAdapter = new AboutMeHistroyAdapter(getActivity(), R.layout.item_aboutme_history, historyList);
    historyRecycler.setAdapter(historyAdapter);

    historyItem = view.findViewById(R.id.my_history);
    bingeItem = view.findViewById(R.id.my_bingeWatching);
    actingItem = view.findViewById(R.id.my_acting);
    cacheItem = view.findViewById(R.id.my_cache);
    meritItem = view.findViewById(R.id.wall_of_merit);
    forumItem = view.findViewById(R.id.my_forum);
    welfareItem = view.findViewById(R.id.my_welfare);
    settingsItem = view.findViewById(R.id.user_set);
    newVersionTip = view.findViewById(R.id.have_new_version_tip);
    newVersionRedPoint = view.findViewById(R.id.have_new_version_red_point);

    // The version result arrives in versionCallback, which needs newVersionTip and
    // newVersionRedPoint, both looked up above.
    PopupHelper popupHelper = new PopupHelper("自动弹窗");
    popupHelper.request(getActivity(), versionCallback);
    avatarView = view.findViewById(R.id.user_logo);
    messageIcon = view.findViewById(R.id.aboutme_mes);
    msgNumText = view.findViewById(R.id.user_msg_num);
    vipIconView = view.findViewById(R.id.user_privilege);
    feedbackItem = view.findViewById(R.id.my_feedback);
    loginTypeText = view.findViewById(R.id.my_loginType);

    View textView_goLogin = view.findViewById(R.id.user_noLogin_text);
    // All registered clicks land in onViewClick, which dispatches on the view id.
    textView_goLogin.setOnClickListener(this);

    vipStateText = view.findViewById(R.id.about_me_vip_state);
    vipEndTimeText = view.findViewById(R.id.about_me_vip_end_time);
    LinearLayout vipLayout = view.findViewById(R.id.recharge_vip);
    rechargeVipButton = view.findViewById(R.id.recharge_vip_button);
    orderTip = view.findViewById(R.id.order_processing_tip);
    buildLoginDialog();
  }

  /**
   * Decodes the version response and shows the tip row when a newer serial exists, and the red dot
   * only when that version has not yet been marked seen from settings.
   */
  private ResponseCallback versionCallback = new ResponseCallback() {
    @Override
    public void onFailure(String message) {
      updateVersionTips(false);
    }

    @Override
    public void onSuccess(String data) {
      if (data == null) {
        updateVersionTips(false);
        return;
      }
      try {
        String decryptJsonStr = ResponseDecoder.decode(data);
        JSONObject jSONObject = new JSONObject(decryptJsonStr);
        int code = jSONObject.optInt("code");
        // A missing "data" key throws and ends in the catch with both hints hidden; length above 2
        // rejects an empty value such as "{}" or "[]".
        String json = jSONObject.get("data").toString();
        if (code == 2000 && json.length() > 2) {
          JSONObject jsonObject = jSONObject.getJSONObject("data");
          versionNumber = jsonObject.getString("version_number");
          serialNumber = jsonObject.getInt("serial_number");
          // These keys are written in onViewClick when settings are opened.
          String versionSneaker = CacheStore.getString("AboutMeFragment");
          int numberSneaker = CacheStore.getInt("AboutMeFragment_code");
          // Example: server serial 105, installed 103, so hasNewVersion is true and the tip row
          // shows; if CacheStore already holds the same name and 105, the red dot stays hidden,
          // otherwise it shows.
          hasNewVersion = serialNumber > AppInfoUtils.getVersionCode(getActivity().getApplicationContext());
          if (hasNewVersion) {
            if (versionNumber.equals(versionSneaker) && serialNumber == numberSneaker) {
              updateVersionTips(false);
            } else {
              updateVersionTips(true);
            }
          } else {
            updateVersionTips(false);
          }
        } else {
          updateVersionTips(false);
        }
      } catch (Exception e) {
        e.printStackTrace();
        updateVersionTips(false);
      }
    }
  };

  @Override
  public void initData() {
    // Each of these routes to onViewClick; history items use their own listener below.
    nameText.setOnClickListener(this);
    avatarView.setOnClickListener(this);
    historyItem.setOnClickListener(this);
    bingeItem.setOnClickListener(this);
    actingItem.setOnClickListener(this);
    cacheItem.setOnClickListener(this);
    meritItem.setOnClickListener(this);
    forumItem.setOnClickListener(this);
    welfareItem.setOnClickListener(this);
    vipIconView.setOnClickListener(this);
    settingsItem.setOnClickListener(this);
    bannerAdvert.setOnClickListener(this);
    messageIcon.setOnClickListener(this);
    feedbackItem.setOnClickListener(this);
    loginTypeText.setOnClickListener(this);
    historyAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Only one id is sent for an item: type_cat 1 keeps lid and sends vid "0", any other type
        // keeps vid and sends lid "0".
        HistoryEntity historyEntity = (HistoryEntity) historyAdapter.getData().get(i);
        final int type_cat = historyEntity.getType_cat();
        String lid = historyEntity.getLid();
        String vid = historyEntity.getVid();
        Bundle bundle = new Bundle();
        if (type_cat == 1) {
          vid = "0";
        } else {
          lid = "0";
        }
        bundle.putString("lid", lid);
        bundle.putString("vid", vid);
        bundle.putInt("type_cat", type_cat);
        // vtime is in seconds and the player takes milliseconds, so "90" becomes 90000; a
        // missing vtime counts as 0, as on the history screen.
        String vtime = historyEntity.getVtime();
        bundle.putLong("progress", (TextUtils.isEmpty(vtime) ? 0 : Long.parseLong(vtime)) * 1000);
        bundle.putString("title", historyEntity.getTitle());
        // Score and play count are not in the history entry, so fixed "0" values are passed.
        bundle.putString("score", "0");
        bundle.putString("playTotal", "0");
        bundle.putString("movieEntrance", "观看历史");
        AboutMeFragment.this.navigateToWithBundle(PlayerActivity.class, bundle);
      }
    });

    rechargeVipButton.setOnClickListener(this);
    orderTip.setOnClickListener(this);
  }

  @Override
  public void initListeners() {
    // History loads first; the banner uses the cached advert only if the stored AD09 flag is on,
    // otherwise no advert request is made from here and the banner stays hidden.
    loadHistory();
    if (AdPreferences.getIsOpenAd09()) {
      loadCachedAdvert();
    } else {
      bannerAdvert.setVisibility(View.GONE);
    }

    // With a token, the logged-in layout is shown at once, before user info arrives, and filled in
    // by loadUserInfo.
    if (TextUtils.isEmpty(UserPrefs.getToken())) {
      showLoggedOutState();
    } else {
      showLoginLayout();
      loadUserInfo();
    }
  }

  /**
   * Most entries need a stored token and send the user to login otherwise; privilege and forum are
   * gated on the stored VIP flag, while feedback, login type, the no-login text, recharge and the
   * order tip open without checks.
   */
  @Override
  public void onViewClick(View v) {
    Bundle bundle;
    switch (v.getId()) {
      case R.id.user_logo: //用户图像
      case R.id.user_name: // 用户名称
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(PersonalDataActivity.class);
        }
        break;
      case R.id.user_set: // 用户设置
        // Storing the current name and serial marks this version as seen for versionCallback;
        // skipped when no version response has set versionNumber.
        if (!TextUtils.isEmpty(versionNumber)) {
          CacheStore.putInt("AboutMeFragment_code", serialNumber);
          CacheStore.putString("AboutMeFragment", versionNumber);
        }
        updateVersionTips(false); // hide red dot
        navigateTo(SetActivity.class);
        break;
      case R.id.user_privilege: // 用户特权
        // UserPrefs.isVip is set by loadUserInfo for levels 1 and 4 only.
        if (UserPrefs.isVip()) {
          // 开放功能
          navigateTo(ForumActivity.class);
        } else {
          showUpgradeDialog();
        }
        break;
      case R.id.my_history:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(HistoryActivity.class);
        }
        break;
      case R.id.my_bingeWatching:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(BingeWatchingActivity.class);
        }
        break;
      case R.id.my_acting:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          // Opens the configured page only when the acting config is present and open; otherwise
          // the click does nothing.
          if (actBean != null && actBean.isOpen()) {
            AdvertJumpUtils.jumpInsideH5(getContext(), actBean.getUrl(), false, true);
          }
        }
        break;
      case R.id.my_cache:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(CacheNewActivity.class);
        }
        break;
      case R.id.wall_of_merit:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(WallOfMeritActivity.class);
        }
        break;
      case R.id.my_forum:
        if (UserPrefs.isVip()) {
          // 开放功能
          navigateTo(ForumActivity.class);
        } else {
          showUpgradeDialog();
        }
        break;
      case R.id.my_welfare:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(ActivityWelfareCenter.class);
        }
        break;
      case R.id.my_feedback:
        bundle = new Bundle();
        bundle.putInt("position_type", 0);
        navigateToWithBundle(FeedbackActivity.class, bundle);
        break;
      case R.id.my_loginType:
        navigateTo(LoginRegisterActivity.class);
        break;
      case R.id.user_bannerAdvert: // 广告横幅
        // Clicks follow the first AD09 entry: switch 1 hands the loaded third-party item to
        // xAdvertJump, any other value jumps by the entry itself.
        if (advertEntity != null) {
          List<AdvertEntity.ListBean> list = advertEntity.getList();
          if (list != null && list.size() > 0) {
            AdvertEntity.ListBean bean = list.get(0);
            if (bean != null) {
              int other_ad_switch = bean.getOther_ad_switch();
              if (other_ad_switch == 1) {
                AdvertJumpUtils.xAdvertJump(getActivity().getApplicationContext(), customAdData);
              } else {
                AdvertJumpUtils.advertJump(getActivity(), bean, false);
              }
            }
          }
        }
        break;
      case R.id.aboutme_mes:
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
          LoginHelper.toLogin(this);
        } else {
          navigateTo(MessageActivity.class);
        }
        break;
      case R.id.user_noLogin_text:
        navigateTo(LoginRegisterActivity.class);
        break;
      case R.id.recharge_vip_button:
        bundle = new Bundle();
        // The entrance label identifies where the recharge screen was opened from; the upgrade
        // dialog passes a different one.
        bundle.putString("mEntrance", "个人中心-开通按钮");
        navigateToWithBundle(RechargeVipActivity.class, bundle);
        break;
      case R.id.order_processing_tip:
        navigateTo(OrderActivity.class);
        break;
    }
  }

  @Override
  public void onLazyInitView() {
    super.onLazyInitView();

    // The config is read once right away and again after 4000 ms, so a stored acting config that
    // changes within that window is still picked up.
    ThreadUtils.post(() -> loadActConfig());
    ThreadUtils.postDelayed(() -> loadActConfig(), 4000);
  }

  private void loadActConfig() {
    // Gson returns null for an empty or missing stored string, which hides the acting item.
    ActBean actBean = new Gson().fromJson(AdPreferences.getActing(),
        new TypeToken<ActBean>() {
        }.getType());
    this.actBean = actBean;
    boolean open = actBean != null && actBean.isOpen();
    actingItem.setVisibility(open ? View.VISIBLE : View.GONE);
  }

  /**
   * 登录状态变化
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void loginChange(LoginEntity loginEntity) {
    // A new empty list makes the coming response replace the history wholesale instead of diffing
    // against the previous account's entries.
    historyList = new ArrayList<>();
    loadHistory();

    if (loginEntity.isLogin()) {
      showLoginLayout();
      loadUserInfo();
      // Makes updateUserViews reload the avatar for the account that just logged in.
      loggedIn = true;
    } else {
      // The stored token is cleared before the logged-out layout is shown.
      UserPrefs.clearAPIToken();
      showLoggedOutState();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onStart.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    logDebug("onHiddenChanged:" + hidden);

    // On becoming visible, history and user info are refreshed and the screen view is tracked;
    // historyList is kept, so the history response is diffed against it.
    if (!hidden) {
      loadHistory();
      loadUserInfo();
      AnalyticsTracker.instance.trackAppViewScreen("我的");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dataChange(UserEntity userEntity) {
    this.userEntity = userEntity;
    String face = userEntity.getFace();
    ImageLoader2.loadString(getActivity(), face, avatarView);
    dataChanged = true;
    loadUserInfo();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void exchange(Exchange exchange) {
    TaggedLogger.logMessage("exchange");
    loadUserInfo();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only after needsAvatarLoad is cleared does each resume reset the history list and reload
    // history and user info.
    if (!needsAvatarLoad) {
      historyList = new ArrayList<>();
      loadHistory();
      loadUserInfo();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart runs on every return to the foreground, and EventBus throws if the same subscriber
    // registers twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * 创建一个AboutMeFragment实例.
   */
  public static AboutMeFragment newInstance() {

    Bundle args = new Bundle();

    AboutMeFragment fragment = new AboutMeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fetches the AD09 advert; an object value is wrapped into list form, parsed into advertEntity,
   * stored with the open flag and marked open in preferences, while every other outcome stores an
   * empty disabled record, clears the flag and hides the banner only if nothing cached was shown.
   */
  private void loadAdvert() {
    HashMap<String, String> params = new HashMap<>();
    ApiManager apiManager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
      @Override
      public void onFailure(HttpResponse response, String info) {
        bannerAdvert.setVisibility(View.GONE);
      }

      @Override
      public void onRetry(HttpResponse response, String errorInfo) {
        // A retry repeats the whole request.
        loadAdvert();
      }

      @Override
      public void onResult(String data, String url, int code, String simpleInfo) {
        if (code == 2000) {
          if (!TextUtils.isEmpty(data)) {
            try {
              JSONObject jsonObject = new JSONObject(data);
              // JSONObject.get throws when "AD09" is absent, which takes the catch path and
              // disables the advert.
              Object ad09 = jsonObject.get("AD09");
              // Example: {"AD09":{...}} becomes {"list":[{...}]}, the list shape AdvertEntity and
              // the stored record use.
              Map<String, Object> listMap = new LinkedHashMap<>();
              if (ad09 instanceof JSONObject) {
                JSONObject adJsonObj = (JSONObject) ad09;
                List<JSONObject> list = new ArrayList<JSONObject>();
                list.add(adJsonObj);
                listMap.put("list", list);
                JSONObject jsonObject1 = new JSONObject(listMap);
                Gson gson = new Gson();
                advertEntity = gson.fromJson(jsonObject1.toString(), AdvertEntity.class);
                // When a cached advert is already on screen it is not redrawn; advertEntity is
                // still replaced, so clicks already use the new entry.
                if (isAdvertMissing) {
                  showBannerAdvert();
                }
                AdvertOperation.getInstance().insertAdvert("AD09", true, jsonObject1.toString());
                AdPreferences.setIsOpenAd09(true);
              } else {
                if (isAdvertMissing) {
                  bannerAdvert.setVisibility(View.GONE);
                }
                AdvertOperation.getInstance().insertAdvert("AD09", false, "");
                AdPreferences.setIsOpenAd09(false);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (isAdvertMissing) {
                bannerAdvert.setVisibility(View.GONE);
              }
              AdvertOperation.getInstance().insertAdvert("AD09", false, "");
              AdPreferences.setIsOpenAd09(false);
            }
          } else {
            if (isAdvertMissing) {
              bannerAdvert.setVisibility(View.GONE);
            }
            AdvertOperation.getInstance().insertAdvert("AD09", false, "");
            AdPreferences.setIsOpenAd09(false);
          }
        } else {
          if (isAdvertMissing) {
            bannerAdvert.setVisibility(View.GONE);
          }
          AdvertOperation.getInstance().insertAdvert("AD09", false, "");
          AdPreferences.setIsOpenAd09(false);
        }
      }
    });
    apiManager.postSilently(ApiUrls.ADVERT, params);
  }

  /**
   * Needs both a token and a network connection, otherwise the strip is hidden and no request is
   * made; only page 1 is requested.
   */
  private void loadHistory() {
    if (!TextUtils.isEmpty(UserPrefs.getToken()) && isNetworkAvailable()) {
      historyRecycler.setVisibility(View.VISIBLE);
    } else {
      historyRecycler.setVisibility(View.GONE);
      return;
    }

    Map<String, String> map = new HashMap<>();
    map.put("userToken", UserPrefs.getToken());
    map.put("page", "1");

    ApiManager apiManager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
      @Override
      public void onFailure(HttpResponse response, String info) {
      }

      @Override
      public void onRetry(HttpResponse response, String errorInfo) {
        loadHistory();
      }

      @Override
      public void onResult(String data, String url, int code, String simpleInfo) {
        if (code == 2000) {
          if (!TextUtils.isEmpty(data)) {
            try {
              JSONObject jsonObject = new JSONObject(data);
              // getString throws when "list" is missing, which ends in the catch with an empty
              // history.
              String list = jsonObject.getString("list");
              logDebug(list);
              if (TextUtils.isEmpty(list)) {
                historyList = new ArrayList<>();
                historyAdapter.setNewData(historyList);
              } else {
                JSONArray listArray = new JSONArray(list);
                List<HistoryEntity> totalHistoryList = new ArrayList<>();
                // The response groups entries; each group's "list" is parsed and appended in
                // order, so groups [a, b] and [c] give [a, b, c].
                for (int i = 0; i < listArray.length(); i++) {
                  JSONObject typeObject = listArray.optJSONObject(i);
                  String subList = typeObject.opt("list").toString();
                  List<HistoryEntity> subHistoryList = new ArrayList<>();
                  Gson gson = new Gson();
                  subHistoryList = gson.fromJson(subList, new TypeToken<List<HistoryEntity>>() {
                  }.getType());
                  totalHistoryList.addAll(subHistoryList);
                }

                // An empty local list takes the whole server list and resets the adapter data.
                if (historyList.size() == 0) {
                  historyList.addAll(totalHistoryList);
                  historyAdapter.setNewData(historyList);
                  historyAdapter.notifyDataSetChanged();
                } else {
                  // 对比两个列表中的最大值
                  int server_size = totalHistoryList.size();
                  int local_size = historyList.size();
                  int bigger_size = Math.max(server_size, local_size);
                  for (int i = 0; i < bigger_size; i++) {
                    HistoryEntity server_entity = i < server_size ? totalHistoryList.get(i) : null;
                    HistoryEntity local_entity = i < local_size ? historyList.get(i) : null;
                    if (server_size < local_size) {
                      if (i < server_size) {
                        if (!server_entity.equals(local_entity)) {
                          historyList.set(i, server_entity);
                          historyAdapter.notifyItemChanged(i);
                        }
                      } else {
                        // 多出的本地记录都从服务端列表末尾处移除
                        historyList.remove(server_size);
                        historyAdapter.notifyItemRemoved(server_size);
                      }
                    } else {
                      if (i < local_size) {
                        if (!server_entity.equals(local_entity)) {
                          historyList.set(i, server_entity);
                          historyAdapter.notifyItemChanged(i);
                        }
                      } else {
                        historyList.add(i, server_entity);
                        historyAdapter.notifyItemInserted(i);
                      }
                    }
                  }
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
              historyList = new ArrayList<>();
              historyAdapter.setNewData(historyList);
            }
          } else {
            historyList = new ArrayList<>();
            historyAdapter.setNewData(historyList);
          }
        } else if (code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE) {
          historyRecycler.setVisibility(View.GONE);
        } else {
          showLongToast(simpleInfo);
        }
      }
    });
    apiManager.postJsonWithFlag(ApiUrls.PLAY_HISTORY, false, map);
  }

  /**
   * Without a token the logged-out state is shown and needsAvatarLoad is cleared, so later resumes
   * start refreshing.
   */
  private void loadUserInfo() {
    if (TextUtils.isEmpty(UserPrefs.getToken())) {
      showLoggedOutState();
      needsAvatarLoad = false;
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put("userToken", UserPrefs.getToken());

    ApiManager apiManager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
      @Override
      public void onFailure(HttpResponse response, String info) {
      }

      @Override
      public void onRetry(HttpResponse response, String errorInfo) {
        loadUserInfo();
      }

      @Override
      public void onResult(String data, String url, int code, String simpleInfo) {
        TaggedLogger.logRawMessage(data);
        if (code == 2000) {
          if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            userEntity = gson.fromJson(data, UserEntity.class);
            // Per the branches in updateUserViews, 1 and 4 are the VIP levels (4 permanent) and 3
            // expired; the raw level is stored too.
            int isVip = userEntity.getIsVip();

            // 保存VIP状态
            UserPrefs.setIsVip(isVip == 1 || isVip == 4);
            UserPrefs.setLevel(isVip);

            // The raw JSON is saved so other screens can read the user info.
            UserPrefs.setUserInfo(data);
            logDebug("user:" + userEntity.toString());
            updateUserViews();
          }
        } else if (code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE) {
          // The logged-out layout is shown, but the token is not cleared here.
          showLoggedOutState();
        } else {
          showLongToast(simpleInfo);
        }
      }
    });
    apiManager.postJsonWithFlag(ApiUrls.USER_INFO, false, map);
  }

  /**
   * A cached AD09 record is parsed and shown if the open flag is on, then refreshed over the
   * network with isAdvertMissing false; with no record, or when showing it throws, the refresh
   * runs with isAdvertMissing true so its result drives the banner.
   */
  private void loadCachedAdvert() {
    List<AdvertBean> list = AdvertOperation.getInstance().searchAdvert("AD09");
    if (list != null && list.size() > 0) {
      AdvertBean bean = list.get(0);
      Gson gson = new Gson();
      String strJson = bean.getContent();
      advertEntity = gson.fromJson(strJson, AdvertEntity.class);
      try {

        if (AdPreferences.getIsOpenAd09()) {
          showBannerAdvert();
        } else {
          bannerAdvert.setVisibility(View.GONE);
        }
        isAdvertMissing = false;
        loadAdvert();
      } catch (Exception ex) {
        isAdvertMissing = true;
        loadAdvert();
        ex.printStackTrace();
      }
    } else {
      isAdvertMissing = true;
      loadAdvert();
    }
  }

  /**
   * The positive button starts login through LoginHelper; the negative one dismisses the dialog.
   */
  private void buildLoginDialog() {
    loginDialog = new DialogBuilder(getActivity())
        .builder()
        .setMessage(getActivity().getResources().getString(R.string.loginDialogMsg))
        .setPositiveButton(getString(R.string.dialog_go_login), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LoginHelper.toLogin(AboutMeFragment.this);
          }
        })
        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            loginDialog.dismiss();
          }
        });
  }

  private void showNoLoginLayout() {
    noLoginLayout.setVisibility(View.VISIBLE);
    loginLayout.setVisibility(View.GONE);
  }

  private void showLoginLayout() {
    loginLayout.setVisibility(View.VISIBLE);
    noLoginLayout.setVisibility(View.GONE);
  }

  /**
   * Shows up to three medals: with more than three only the first three appear, and each image
   * falls back to a placeholder on load error.
   */
  private void updateMedals() {
    List<Medal> medals = userEntity.getMedal();
    int num = medals == null ? 0 : medals.size();
    switch (num) {
      case 0:
        meritFirst.setVisibility(View.GONE);
        meritSecond.setVisibility(View.GONE);
        meritThird.setVisibility(View.GONE);
        break;
      case 1:
        meritFirst.setVisibility(View.VISIBLE);
        meritSecond.setVisibility(View.GONE);
        meritThird.setVisibility(View.GONE);
        ImageLoader2.loadStringWithError(getActivity(), medals.get(0).getImg(), meritFirst,
            R.mipmap.default_pic_v);
        break;
      case 2:
        meritFirst.setVisibility(View.VISIBLE);
        meritSecond.setVisibility(View.VISIBLE);
        meritThird.setVisibility(View.GONE);
        ImageLoader2.loadStringWithError(getActivity(), medals.get(0).getImg(), meritFirst,
            R.mipmap.default_pic_v);
        ImageLoader2.loadStringWithError(getActivity(), medals.get(1).getImg(), meritSecond,
            R.mipmap.default_pic_v);
        break;
      default:
        meritFirst.setVisibility(View.VISIBLE);
        meritSecond.setVisibility(View.VISIBLE);
        meritThird.setVisibility(View.VISIBLE);
        ImageLoader2.loadStringWithError(getActivity(), medals.get(0).getImg(), meritFirst,
            R.mipmap.default_pic_v);
        ImageLoader2.loadStringWithError(getActivity(), medals.get(1).getImg(), meritSecond,
            R.mipmap.default_pic_v);
        ImageLoader2.loadStringWithError(getActivity(), medals.get(2).getImg(), meritThird,
            R.mipmap.default_pic_v);
        break;
    }
  }

  /**
   * The red dot follows the argument while the tip row follows hasNewVersion, so the tip can show
   * without the dot after settings were opened.
   */
  private void updateVersionTips(boolean display) {
    newVersionRedPoint.setVisibility(display ? View.VISIBLE : View.GONE); // red dot
    newVersionTip.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE); // new version tip
  }

  private void updateUserViews() {
    // The avatar is reloaded only on first load, after a profile edit or after a login; an empty
    // face falls back to the default resource.
    if (needsAvatarLoad || dataChanged || loggedIn) {
      Object urlObject = !TextUtils.isEmpty(userEntity.getFace())
          ? userEntity.getFace() : R.mipmap.icon_avatar_default;
      ImageLoader2.loadObjectWithDefault(getActivity(), urlObject, avatarView,
          R.mipmap.icon_avatar_default);
      needsAvatarLoad = false;
      if (dataChanged)
        dataChanged = false;
      if (loggedIn)
        loggedIn = false;
    }
    updateMedals();
    nameText.setText(userEntity.getNick_name());
    // Level 1 shows the end time and a renew label, level 4 hides the recharge button and shows
    // permanent member texts, and any other level shows the open-VIP label, with the expired icon
    // only for 3.
    if (userEntity.getIsVip() == 1) {
      vipStateText.setText(getString(R.string.about_me_fragment_already_get_vip));
      vipIconView.setImageResource(R.mipmap.vip_icon);
      vipIconView.setVisibility(View.VISIBLE);
      vipEndTimeText.setText(
          userEntity.getVip_etime() + getString(R.string.about_me_vip_time_end));
      // 续费特权
      rechargeVipButton.setText(getString(R.string.about_me_fragment_renewal_privilege_tip));
      // 三种VIP样式
      vipLevelIcon.setImageResource(R.mipmap.icon_vip_head);
      vipForeverIcon.setVisibility(View.GONE);
      rechargeVipButton.setVisibility(View.VISIBLE);
    } else if (userEntity.getIsVip() == 4) {
      // 永久VIP
      vipIconView.setImageResource(R.mipmap.vip_icon);
      vipIconView.setVisibility(View.VISIBLE);
      vipLevelIcon.setImageResource(R.mipmap.icon_vip_forever);
      vipForeverIcon.setVisibility(View.VISIBLE);
      rechargeVipButton.setVisibility(View.GONE);  // 永久VIP不显示按钮
      vipStateText.setText(getString(R.string.about_me_privileges));
      vipEndTimeText.setText(getString(R.string.about_me_eternal_member));
    } else {
      // 非VIP用户
      vipLevelIcon.setImageResource(R.mipmap.icon_vip_head);
      vipForeverIcon.setVisibility(View.GONE);
      rechargeVipButton.setVisibility(View.VISIBLE);
      vipStateText.setText(
          getString(R.string.about_me_fragment_open_vip_tip_package));
      if (userEntity.getIsVip() == 3) {
        // VIP过期
        vipIconView.setImageResource(R.mipmap.vip_expired_icon);
        vipIconView.setVisibility(View.VISIBLE);
      } else {
        // 普通用户
        vipIconView.setVisibility(View.GONE);
      }
      vipEndTimeText.setText(getString(R.string.enjoy_6_viewing_privileges));
      // 开通VIP
      rechargeVipButton.setText(getString(R.string.about_me_fragment_open_vip_tip));
      rechargeVipButton.setBackgroundResource(R.drawable.recharge_not_vip_button_bg);
    }

    // 消息数量
    int unread = userEntity.getNoReadNum();
    // Zero hides the badge; above 99 a fixed capped string is shown, so 150 displays that string
    // instead of 150.
    if (unread == 0) {
      msgNumText.setVisibility(View.GONE);
    } else {
      msgNumText.setVisibility(View.VISIBLE);
      if (unread > 99) {
        msgNumText.setText(getString(R.string.about_me_fragment_99));
      } else {
        msgNumText.setText(unread + "");
      }
    }

    // 订单处理中提示
    int orderStatus = userEntity.getIs_handle();
    // is_handle 1 shows the order-processing tip; any other value hides it.
    orderTip.setVisibility(orderStatus == 1 ? View.VISIBLE : View.GONE);
  }

  /**
   * Uses the first AD09 entry: switch 1 loads a third-party ad with the entry's id, any other
   * value loads the entry's image when the AD09 flag is on; the banner becomes visible in
   * glideListener once the image is ready.
   */
  private void showBannerAdvert() {

    if (advertEntity != null) {
      List<AdvertEntity.ListBean> list = advertEntity.getList();
      if (list != null && list.size() > 0) {
        // 取第一条
        AdvertEntity.ListBean bean = list.get(0);
        if (bean != null) {
          otherAdSwitch = bean.getOther_ad_switch();
          if (otherAdSwitch == 1) {
            String android_id = bean.getOther_ad_android_id();
            customAd = new CustomAd(getActivity(), android_id, customAdListener);
            customAd.loadAd(99);
          } else {
            String url = bean.getImgUrl();
            if (AdPreferences.getIsOpenAd09()) {
              if (!TextUtils.isEmpty(url)) {
                logDebug("加载个人中心广告");
                ImageLoader2.loadStringWithListenerAndError(getActivity(), url, bannerAdvert,
                    R.mipmap.default_pic_h, glideListener);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Resets the avatar to the default image and swaps to the logged-out layout.
   */
  private void showLoggedOutState() {
    ImageLoader2.loadObjectWithDefault(getActivity(), R.mipmap.icon_avatar_default, avatarView,
        R.mipmap.icon_avatar_default);
    showNoLoginLayout();
  }

  /**
   * Confirm action of the upgrade dialog, with its own entrance label.
   */
  private void onRechargeClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("mEntrance", "一键求片-开通按钮");
    navigateToWithBundle(RechargeVipActivity.class, bundle);
  }

  private void onUpgradeCancelClick(View v) {
    upgradeDialog.dismiss();
  }

  /**
   * The dialog is built once and reused, so its message, from preferences or else the string
   * resource, is fixed at first display.
   */
  private void showUpgradeDialog() {
    Activity activity = getActivity();
    if (activity == null)
      return;

    if (upgradeDialog == null) {
      String text = ApiPreferences.getNotVipAskVideoMsg();
      upgradeDialog = new ConfirmDialog(activity).builder()
          .setMessage(TextUtils.isEmpty(text) ? activity.getResources().getString(R.string.upgradeVipDialogMsg)
              : text)
          .setConfirmListener(view -> onRechargeClick(view))
          .setCancelListener(view -> onUpgradeCancelClick(view));
    }
    upgradeDialog.show();
  }

  /**
   * The first loaded ad item is kept and its image loaded into the banner; exposure is reported by
   * glideListener after the image is ready, and onNoAD leaves the banner as it is.
   */
  private CustomAdLoadListener customAdListener = new CustomAdLoadListener() {
    @Override
    public void onADLoaded(List<CustomAdData> customAdDataList) {
      if (customAdDataList != null && customAdDataList.size() > 0) {
        customAdData = customAdDataList.get(0);
        if (customAdData != null) {
          String url = customAdData.getImageUrl();
          if (!TextUtils.isEmpty(url)) {
            bannerAdvert.setVisibility(View.VISIBLE);
            ImageLoader2.loadStringWithListenerAndError(getActivity(), url, bannerAdvert,
                R.mipmap.default_pic_h, glideListener);
          }
        }
      }
    }

    @Override
    public void onNoAD(AdError error) {

    }
  };

  /**
   * Returning false lets Glide still place the image in the banner; on success the banner is made
   * visible and a third-party exposure is reported if an ad item is held.
   */
  private RequestListener glideListener = new RequestListener<Drawable>() {
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
      logDebug("我的页面广告加载成功");
      if (customAdData != null) {
        customAdData.adExposure(getActivity());
      }
      bannerAdvert.setVisibility(View.VISIBLE);
      return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
      // On failure only a log entry is written, and the banner's visibility is left unchanged.
      logDebug("我的页面广告加载失败：" + e.getMessage());
      return false;
    }
  };
}
