package com.soldeza.ag.videoplay.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import com.adsdk.xad.model.CustomAdData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.R;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayCheckEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.PrivilegeEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.videoplay.entity.UrgeMoreBean;
import com.soldeza.ag.videoplay.entity.UrgeMoreOperation;
import com.soldeza.ag.videoplay.entity.VideoPathEntity;
import com.soldeza.ag.view.AGVideo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.ActionSheetBuilder;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.CacheStore;
import unnamed.CachePopup;
import unnamed.CommentAdapter2;
import unnamed.CommentListener;
import unnamed.DrawableUtils;
import unnamed.EpisodeSelectDialog;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LoadMoreListener;
import unnamed.NetworkInfoUtils;
import unnamed.NetworkUtils;
import unnamed.PlayerEventListener;
import unnamed.PlayTracker;
import unnamed.RefreshLayout;
import unnamed.SharePopup;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;
import unnamed.VideoDataSource;

/**
 *  视频播放页面
 */

public class PlayerActivity extends BaseActivity implements
		AGVideo.VideoPlayerListener, PlayerEventListener.Listener, CommentListener.Callback,
		EpisodeSelectDialog.Listener, NetworkStatusUtils.NetworkStateListener {
	/** 视频播放控件 */
	public AGVideo videoPlayer;
	public NestedScrollView nestedScroll;
	public AppCompatTextView moreText;
	public AppCompatTextView castText;
	public TextView episodeCountView;
	public TabLayout episodeTabs;
	public TabLayout fiftyEpisodesTab;
	public TextView episodeText;
	public TextView progressText;
	public TextView commentCountText2;
	public TextView commentCountText;
	public TextView buyView;
	public ImageView coverImage;
	public LinearLayout bottomLayout;
	public AppCompatTextView bingeWatchingText;
	public long accumulatedTime;
	public String screenPath = "";
	public long lastUpdateTime;
	/** 广告数据 */
	public CustomAdData customAdData;
	public int videoType;
	public int currentState = 0;
	public String contentId;
	public String playTitle;
	public PlayEntity playEntity;
	public QuarterEntity quarterEntity;
	public VideoDataSource defaultAdvert;
	public VideoDataSource playSource;
	public EpisodeSelectDialog episodeSelectDialog;
	public SharePopup sharePopup;
	public boolean autoPlay = true;
	public boolean tabSelectedByUser = true;
	public boolean isAutoRotate = true;
	public boolean hasLoadedComments = false;
	public boolean isSwitchVideo;
	public boolean hasPlayed;
	public int definitionKey = 3;
	public int pageIndex;
	public String curPathTitle;
	public int selectedPosition = -1;

	/**
	 * Static, so one listener is shared by every instance of this activity. A null listener means
	 * the browse callbacks are skipped.
	 */
	public static BrowseListener browseListener;
	public String albumId = "";
	public List<UrgeMoreBean> urgeMoreList;
	public String videoId = "";
	public VideoDataSource activeDialog;

	@Override
	public void initContext(Context context) {
		checkNetworkAndLoad();
	}

	@Override
	public void handleArguments(Bundle bundle) {
		initFromBundle(bundle);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkNumChange(PlayCheckEntity entity) {
		// Same album: select the requested episode tab. tabSelectedByUser is cleared first so the
		// selection is treated as programmatic. getTabAt returns null for an out-of-range
		// checkNum, and then nothing is selected.
		if (entity.getLid().equals(albumId)) {
			tabSelectedByUser = false;
			TabLayout.Tab tabAt = episodeTabs.getTabAt(entity.getCheckNum());
			if (null != tabAt) {
				tabAt.select();
			}
		} else {
			TextUtils.isEmpty(UserPrefs.getToken());
			isSwitchVideo = true;
			albumId = entity.getLid();
			// Throws NumberFormatException if type_cat is not a plain integer.
			videoType = Integer.parseInt(entity.getType_cat());
			videoId = entity.getVid();
			// A different album reloads video data and comments; isSwitchVideo marks this as a
			// switch rather than a first load.
			loadVideoData(1, true);
			loadCommentList();
		}
	}

	@Override
	public void onFullscreenClick() {
		stopPlayers();
		hideCommentEditor();
		if (videoPlayer.screen == 1) {
			payDialogEnabled = false;
			showBlueTip();
			AnalyticsTracker.instance.trackEvent("ViewMethod2");
		}
	}

	public String currentPlayUrl;

	public interface BrowseListener {
		void start();

		void onDevicesFound(List<LelinkServiceInfo> list);

		void onBrowseCancel();

		void onBrowseStart();

		void onBrowseStop();

		void onBrowseClear();

		void onSeek(int time);

		void onProgress(int duration);
	}

	/**
	 * 获取播放源地址
	 */
	public final String resolvePlayPath(VideoPathEntity entity) {
		// Picks the stream URL. It starts with the first play path, then switches to any entry
		// whose key equals definitionKey; if several match, the last one wins. curPathTitle,
		// pageIndex and the quality label change only on a match. When the path list is null or
		// empty, it falls back to getVpath().
		String path;
		if (entity.getPlayPath() != null) {
			if (entity.getPlayPath().size() > 0) {
				path = entity.getPlayPath().get(0).getPath();
				//显示对应清晰度
				for (int i = 0; i < entity.getPlayPath().size(); i++) {
					if (entity.getPlayPath().get(i).getKey() == definitionKey) {
						path = entity.getPlayPath().get(i).getPath();
						curPathTitle = entity.getPlayPath().get(i).getTitle();
						pageIndex = entity.getPlayPath().get(i).getKey();
						videoPlayer.updateQualityText(entity.getPlayPath().get(i).getShort_title());
					}
				}
			} else {
				path = entity.getVpath();
			}

		} else {
			path = entity.getVpath();
		}

		return path;
	}

	public ActionSheetBuilder adapterHelper;
	public boolean advertEnabled;

	public final void showPauseAdvert(AdvertEntity.ListBean advertEntity) {
		videoPlayer.setPauseAdvert(advertEntity);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downLoadChange(String type) {
		switch (type) {
			// Only "itemDelete" is handled; any other string is ignored.
			case "itemDelete"://删除条目，刷新数据源
				if (null != cacheProxy)
					cacheProxy.updateEpisodes(playEntity);
				break;
		}
	}

	/**
	 * 判断付费规则
	 */
	public final void requestPrivilege(int i) {
		Map<String, String> map = new HashMap<>();
		map.put("userToken", UserPrefs.getToken());
		new ApiManager(this, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response, String url) {
				if (null != PlayerActivity.getPlaySource(PlayerActivity.this))
					AnalyticsTracker.instance.trackPlayResult(
							PlayerActivity.getPlaySource(PlayerActivity.this).sourceId, response.toString(),
							PlayerActivity.getSourceLabel(PlayerActivity.this), false);
			}

			@Override
			public void onError(HttpResponse response, String url) {
				PlayerActivity.setEpisodeFlag(PlayerActivity.this, i);
			}

			@Override
			public void onResultNext(String t, String url, int status, String msg) {
				TaggedLogger.logRawMessage(t);
				new StringBuilder().append("onResultNext: ").append(t);
				// The body is parsed whenever it is non-empty, even if status is not 2000.
				if (status == 2000 || !TextUtils.isEmpty(t)) {
					PrivilegeEntity privilegeEntity = new Gson().fromJson(t, PrivilegeEntity.class);
					UserPrefs.setPrivilegeSwitch(privilegeEntity.isPrivilegeSwitch());//设置付费开关
					// Both level 1 and level 4 count as VIP; the raw level is stored separately
					// below.
					UserPrefs.setIsVip(privilegeEntity.getIsVip() == 1 || privilegeEntity.getIsVip() == 4);
					UserPrefs.setLevel(privilegeEntity.getIsVip());
					if (PlayerActivity.getSeekCount(PlayerActivity.this) == 1) {
						if (PlayerActivity.getPlayerView(PlayerActivity.this).screen != 1) {
							if (i == 0) {
								if (TextUtils.isEmpty(CacheStore.getCastDevice())) {
									// With no cached cast device, cast state and the device list
									// are cleared and a new browse starts. With a cached device,
									// message 5 is posted to the handler instead.
									PlayerActivity.refreshState(PlayerActivity.this);
									if (null != browseListener)
										browseListener.onBrowseClear();
									hasLoadedComments = false;
									PlayerActivity.clearAll(PlayerActivity.this);
									AGApplication.getLelinkServiceManager().browse(1);
								} else {
									hasLoadedComments = true;
									Message message = new Message();
									message.what = 5;
									handler.sendMessage(message);
								}
							} else {
								PlayerActivity.refreshState(PlayerActivity.this);
								if (null != browseListener)
									browseListener.onBrowseClear();
								hasLoadedComments = false;
								PlayerActivity.clearAll(PlayerActivity.this);
								AGApplication.getLelinkServiceManager().browse(1);
							}
						} else {
							if (NetworkInfoUtils.isWifiConnected(PlayerActivity.this)) {
								// The Wi-Fi name may come back in quotes, so the quotes are
								// stripped before it is shown.
								String wifiName = NetworkUtils.getWifiName(PlayerActivity.this).replace("\"", "");
								if (PlayerActivity.getPlayerView(PlayerActivity.this).getDrawerLayoutVisibility()) {
									PlayerActivity.getPlayerView(PlayerActivity.this).showWifiName(wifiName);
								} else {
									if (TextUtils.isEmpty(CacheStore.getCastDevice())) {
										PlayerActivity.hideAdvert(PlayerActivity.this);
										if (null != PlayerActivity.getPlayerController(PlayerActivity.this))
											PlayerActivity.getPlayerController(PlayerActivity.this).showWifiName(wifiName);
									} else {
										Message message = new Message();
										message.what = 5;
										handler.sendMessage(message);
									}
								}
								PlayerActivity.clearAll(PlayerActivity.this);
								AGApplication.getLelinkServiceManager().browse(1);
							} else {
								if (null != browseListener)
									browseListener.onBrowseCancel();
								if (PlayerActivity.getPlayerView(PlayerActivity.this).getDrawerLayoutVisibility()) {
									PlayerActivity.getPlayerView(PlayerActivity.this).resetCastLayout();
								} else {
									PlayerActivity.hideAdvert(PlayerActivity.this);
									if (null != PlayerActivity.getPlayerController(PlayerActivity.this))
										PlayerActivity.getPlayerController(PlayerActivity.this).resetCastLayout();
								}
							}
						}
					} else {
						if (PlayerActivity.getSeekCount(PlayerActivity.this) == 2) {
							AnalyticsTracker.instance.trackPlayResult(
									PlayerActivity.getPlaySource(PlayerActivity.this).sourceId, "无",
									PlayerActivity.getSourceLabel(PlayerActivity.this), true);
							PlayerActivity.release(PlayerActivity.this);
						}
					}
					PlayerActivity.this.log("user:" + privilegeEntity.toString());
				} else {
					// 状态码 420003、420004 时不提示
					if (status != 420003 && status != 420004) {
						if (PlayerActivity.getSeekCount(PlayerActivity.this) == 2) {
							if (null != PlayerActivity.getPlaySource(PlayerActivity.this))
								AnalyticsTracker.instance.trackPlayResult(
										PlayerActivity.getPlaySource(PlayerActivity.this).sourceId, msg,
										PlayerActivity.getSourceLabel(PlayerActivity.this), false);
						}

						PlayerActivity.this.showMessage(msg);
					}
				}
			}
		}).postJson(ApiUrls.USER_PRIVILEGE, map);
	}

	public CommentAdapter2 commentTask;

	public final void initCommentRefresh() {
		refreshLayout = findViewById(R.id.video_comment_refresh);
		refreshLayout.F(false);
		refreshLayout.E(true);
		refreshLayout.H(new LoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				PlayerActivity.nextEpisodeIndex(PlayerActivity.this);
				PlayerActivity.hideLoading(PlayerActivity.this);
			}

		});
	}

	public SmartRefreshLayout refreshLayout;

	public final String getEpisodeScreenPath(EpisodeEntity entity) {
		// Returns "" when there are no play paths; there is no vpath fallback here. The quality
		// label always shows the first entry's short title, even when a later entry matches
		// definitionKey.
		String screenPathUrl = "";
		if (entity.getPlayPath() != null && entity.getPlayPath().size() > 0) {
			screenPathUrl = entity.getPlayPath().get(0).getScreen_path();
			videoPlayer.updateQualityText(entity.getPlayPath().get(0).getShort_title());
			//显示对应清晰度
			for (int i = 0; i < entity.getPlayPath().size(); i++) {
				if (entity.getPlayPath().get(i).getKey() == definitionKey) {
					screenPathUrl = entity.getPlayPath().get(i).getScreen_path();
				}
			}
		}
		return screenPathUrl;
	}

	public final void updateUrgeMore(String source) {
		// Only runs when source is empty; otherwise the current urge-more type is left as it is.
		if (TextUtils.isEmpty(source)) {
			if (!TextUtils.isEmpty(videoId)) {
				urgeMoreList = UrgeMoreOperation.getInstance().searchUrgeMore(videoId);
				if (null != urgeMoreList && urgeMoreList.size() > 0) {
					// Type 1 only when saved urge-more records exist for this video id.
					videoPlayer.setUrgeMoreType(1);
				} else {
					videoPlayer.setUrgeMoreType(0);
				}
			} else {
				videoPlayer.setUrgeMoreType(0);
			}
		}
	}

	@Override
	public void onLockChanged(boolean lock) {
		if (lock) {
			PlayerEventListener.getInstance(this).disable();
			// Locking pins the current orientation. Landscape maps to LANDSCAPE when isAutoRotate
			// is set, otherwise to REVERSE_LANDSCAPE. Any other orientation value leaves the
			// request unchanged.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isAutoRotate) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			// Unlocking hands orientation control back to the sensor listener.
			PlayerEventListener.getInstance(this).enable(this);
		}
	}

	public final String getScreenPath(VideoPathEntity entity) {
		// Same selection rule as resolvePlayPath, but only the screen path is returned and nothing
		// else is updated. Returns "" when the list is null or empty.
		String screenPathUrl = "";
		if (entity.getPlayPath() != null && entity.getPlayPath().size() > 0) {
			screenPathUrl = entity.getPlayPath().get(0).getScreen_path();
			//显示对应清晰度
			for (int i = 0; i < entity.getPlayPath().size(); i++) {
				if (entity.getPlayPath().get(i).getKey() == definitionKey) {
					screenPathUrl = entity.getPlayPath().get(i).getScreen_path();
				}
			}
		}
		return screenPathUrl;
	}

	public final void updateVideoInfo(int episodeIndex) {
		configureM3u8Download(quarterEntity.getTitle());
		progressText.setText(quarterEntity.getTitle());
		String vTotal = quarterEntity.getCurTotal();
		String total = quarterEntity.getTotal();
		// Type 2 hides all episode controls and always uses the complete-works text, whatever the
		// episode counts are.
		if (videoType == 2) {
			moreText.setVisibility(View.GONE);
			castText.setVisibility(View.GONE);
			episodeCountView.setVisibility(View.GONE);
			episodeTabs.setVisibility(View.GONE);
			fiftyEpisodesTab.setVisibility(View.GONE);
		} else {
			moreText.setVisibility(View.VISIBLE);
			castText.setVisibility(View.VISIBLE);
			episodeCountView.setVisibility(View.VISIBLE);
			episodeTabs.setVisibility(View.VISIBLE);
			fiftyEpisodesTab.setVisibility(View.VISIBLE);
		}
		String serializationText = "";
		// The update wording ("total, now at vTotal") is used only when the current count is known
		// and differs from the total.
		if (!TextUtils.isEmpty(vTotal)) {
			if (vTotal.equals(total) || videoType == 2) {
				serializationText = getString(R.string.player_activity_complete_works, total);
			} else {
				serializationText = getString(R.string.player_activity_complete_works_update, total, vTotal);
			}
		} else {
			serializationText = getString(R.string.player_activity_complete_works, total);
		}
		moreText.setText(serializationText);
		String score = "";
		if (TextUtils.isEmpty(quarterEntity.getScore())) {
			score = "";
		} else {
			score = quarterEntity.getScore();
		}
		String playCounts = score +
				getString(R.string.player_activity_play_number, quarterEntity.getPlayTotal()) +
				quarterEntity.getKeyword();
		SpannableString playNumberSpannable = new SpannableString(playCounts);
		// The score takes the theme color over [0, score.length()). The grey span starts one
		// character later, so the first character after the score keeps the default color.
		// Example: score "8.5" is colored over 0..3 and grey starts at 4. An empty score gives a
		// zero-length theme span.
		playNumberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ThemeColor)),
				0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		playNumberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grayColor)),
				score.length() + 1, playCounts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		episodeText.setText(playNumberSpannable);
		//预告
		if (!TextUtils.isEmpty(quarterEntity.getReleaseTime())) {
			// releaseTime is compared in seconds, so it must be epoch seconds. parseLong throws on
			// non-numeric text.
			long releaseTime = Long.parseLong(quarterEntity.getReleaseTime());
			long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
			String preTitle = quarterEntity.getTrailerDesc();
			// The trailer line stays visible up to and including the release second, and only when
			// a description exists.
			if (releaseTime >= nowTime && !TextUtils.isEmpty(preTitle)) {
				commentCountText2.setVisibility(View.VISIBLE);
				commentCountText2.setText(quarterEntity.getTrailerDesc());
			} else {
				commentCountText2.setVisibility(View.GONE);
			}
		} else {
			commentCountText2.setVisibility(View.GONE);
		}

		if (UserPrefs.isVip()) {
			buyView.setVisibility(View.GONE);
		} else {
			// Non-VIP users see the buy prompt only when buy content is non-empty.
			String content = playEntity.getBuyContent();
			buyView.setText(content);
			if (!TextUtils.isEmpty(content)) {
				buyView.setVisibility(View.VISIBLE);
			} else {
				buyView.setVisibility(View.GONE);
			}
		}

		setupQuarterTabs(episodeIndex);
		Drawable top;
		if (quarterEntity.getIsLikeVideo() == 0) {
			top = DrawableUtils.getLikeDrawable(false);
			bingeWatchingText.setText(getString(R.string.player_activity_chasing_drama));
		} else {
			top = DrawableUtils.getLikeDrawable(true);
			bingeWatchingText.setText(getString(R.string.player_activity_chased));
		}
		bingeWatchingText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	}

	public String rating = "0.0";
	public CachePopup cacheProxy;

	@Override
	public void onStateChanged(int newState) {
		isCommentOpen = false;
		log("接收到NextClick:" + currentState + "   type:" + newState);
		if (newState == 4) {
			// State 4 saves a play record for the current episode with progress 0.
			PlayTracker.getInstance().savePlayRecord(videoId, albumId, currentEpisode.getTitle(), 0L);
		}
		List<LelinkServiceInfo> devices = AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos();
		// While any cast device is connected, the advert branch is skipped, so playback always
		// moves to the next episode.
		if (devices.size() > 0) {
			currentState = 0;
		}
		if (currentState != 0 && advertEnabled && isAdPlaying) {//广告
			videoPlayer.setAdvert(0);
			currentState = 0;
			log("接收到NextClick: isFirstPlayer = " + autoPlay);
			// After the first advert, the video starts from the beginning and autoPlay is cleared.
			// After later adverts, the saved progress is restored instead.
			if (autoPlay) {
				videoPlayer.startVideo();
				autoPlay = false;
			} else {
				activeDialog = defaultAdvert;
				seekToSavedProgress();
				restorePlayProgress();
			}
		} else {//下一集
			// Next episode is the selected tab plus one. With no selection (-1) this is tab 0.
			// Past the last tab getTabAt returns null and playback simply stops advancing.
			int position = episodeTabs.getSelectedTabPosition() + 1;
			log("下一集：" + position);
			TabLayout.Tab tabAt = episodeTabs.getTabAt(position);
			if (null != tabAt) {
				List<LelinkServiceInfo> leLinkServiceInfos = AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos();
				// While casting, the tab is passed to the handler as message 8 instead of being
				// selected directly.
				if (leLinkServiceInfos.size() > 0) {
					Message message = new Message();
					message.what = 8;
					message.obj = tabAt;
					handler.sendMessage(message);
				} else {
					tabAt.select();
				}
				if (null != episodeSelectDialog)
					episodeSelectDialog.setSelectedPosition(position);
			}
		}
	}

	public CommentListener presenter;

	@Override
	public void onSpeedClick() {
		log("点击倍速回调");
		if (null == presenter) {
			presenter = new CommentListener(this);
			presenter.setCallback(this);
		}
		presenter.setPopupGravity(5).setShowAnimation(
				createSlideAnimation(1.0f, 0.0f, 300)).setDismissAnimation(
				createSlideAnimation(0.0f, 1.0f, 300)
		).setBackgroundColor(0).showPopupWindow();
	}

	/**
	 * Positions are fractions of the parent width. Example: 1.0 to 0.0 slides in from the right
	 * edge over 300 ms.
	 */
	public Animation createSlideAnimation(float fromXPosition, float toXPosition, int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromXPosition, Animation.RELATIVE_TO_PARENT, toXPosition,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(duration);
		return animation;
	}

	public boolean isCommentOpen = false;
	public EpisodeEntity currentEpisode;
	public boolean advertUnavailable;
	public boolean isAdPlaying;

	public final void seekToSavedProgress() {
		// Zero means no saved progress, so playback starts at the beginning.
		if (accumulatedTime != 0) {
			log("播放进度：" + accumulatedTime);
			videoPlayer.seekToInAdvance = accumulatedTime;
		}
	}
}
