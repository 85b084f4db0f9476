package com.soldeza.ag.videoplay.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.ad.custom.CustomAdLoadListener;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.CustomAdData;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.adapter.VideoCommentAdapter;
import com.soldeza.ag.videoplay.adapter.VideoLikeAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.videoplay.entity.UrgeMoreBean;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;
import com.soldeza.ag.view.AGVideo;
import com.soldeza.ag.view.DrawableCenterTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import unnamed.AdController;
import unnamed.AlertDialogHelper;
import unnamed.CastControlPopup;
import unnamed.CastDevicePopup;
import unnamed.CastDeviceStore;
import unnamed.CastHelper;
import unnamed.CollectHelper;
import unnamed.CommentPopup;
import unnamed.DensityUtils;
import unnamed.DownloadDialog;
import unnamed.EpisodePopup;
import unnamed.FeedbackDialog;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.LogUtils;
import unnamed.LoginHelper;
import unnamed.ReportDialog;
import unnamed.RxObservable;
import unnamed.RxSubscriber;
import unnamed.SelectDialog;
import unnamed.ShareHelper;
import unnamed.SharePopup;
import unnamed.SpeedPopup;
import unnamed.TimeUtils;
import unnamed.TimerPopup;

/**
 * Plays a video with its episodes, play sources, comments and ads, and casts it to Lelink devices.
 * The activity is itself the listener for the player, the episode, comment and share popups, and
 * network changes.
 */
public class PlayerActivity extends BaseActivity implements AGVideo.PlayerCallback, EpisodePopup.Listener, CommentPopup.Listener, SharePopup.Listener, NetworkStatusUtils.NetworkListener {

    /**
     * Receives browse, connect and cast-playback events so another screen can follow the cast
     * state alongside this activity.
     */
    public interface BrowseListener {
        void onBrowseStart();

        void onDisconnected(int code);

        void onConnected();

        void onPlayError(int code);

        void onBrowseStop();

        void onDevicesFound(List<LelinkServiceInfo> devices);

        void onBrowseCancel();

        void start();
    }
    /**
     * Static, so it is shared by every PlayerActivity and outlives any one of them. Every call
     * site checks it for null before use.
     */
    public static BrowseListener browseListener;
    public boolean isAdClosed;
    public TextView titleText;
    public AGVideo videoPlayer;
    public TextView scoreText;
    public ShareHelper shareHelper;
    public TextView yearText;
    public SelectDialog episodeSelectDialog;
    public TextView areaText;
    public SelectDialog quarterSelectDialog;
    public TextView typeText;
    public boolean isCastStarted;
    public SelectDialog sourceSelectDialog;
    public TextView introText;
    public boolean isCastPaused;
    public AdvertEntity.ListBean currentAdBean;
    public ImageView collectImage;
    public List<UrgeMoreBean> urgeMoreList;
    public ImageView adImage;
    public VideoCommentAdapter commentAdapter;
    public long castStartTime;
    public CustomAd customAd;
    public List<VideoCommentEntity> commentList;
    public long castEndTime;
    public RecyclerView commentRecycler;
    public LelinkServiceInfo connectedDevice;
    public SmartRefreshLayout refreshLayout;
    public boolean isCommentSending;
    public Gson gson;
    public ReportDialog reportDialog;
    public AudioManager audioManager;
    public CustomAdData customAdData;
    public DownloadDialog downloadDialog;
    public CommentPopup commentPopup;
    public LoadingDialog loadingDialog;
    public SharePopup sharePopup;
    public SpeedPopup speedPopup;
    public CastDevicePopup devicePopup;
    public CollectHelper collectHelper;
    public String castUrl;
    public NestedScrollView scrollView;
    public CastControlPopup castController;
    public String castTitle;
    public AdvertEntity pauseAdvert;
    public TimerPopup timerPopup;
    public AdController adController;
    public AdvertEntity bannerAdvert;
    public CountDownTimer adCountDownTimer;
    public AdvertEntity preAdvert;
    public String videoId;
    public List<LelinkServiceInfo> deviceList;
    public long castPosition;
    public TextView commentCountText;
    public EditText commentEdit;
    public int currentIndex;
    public CountDownTimer skipAdTimer;
    public LinearLayout commentInputLayout;
    public PlayEntity playEntity;
    public CastHelper connectHelper;
    public ImageView coverImage;
    public List<EpisodeEntity> episodeList;
    public TextView actorText;
    public TextView directorText;
    public Pair<Integer, Integer> episodeRange;
    public ImageView emptyCommentImage;
    public QuarterEntity currentQuarter;
    public LinearLayout emptyCommentLayout;
    public EpisodeEntity currentEpisode;
    public TextView updateText;
    public TextView playCountText;
    public PlayPathEntity currentPlayPath;
    public TextView sendCommentText;
    public String videoName;
    public List<PlayPathEntity> playPathEntities;
    public TextView emptyCommentText;
    public String coverUrl;
    public TextView episodeCountText;
    public String categoryId;
    public AppCompatTextView cacheText;
    public int episodeIndex;
    public AppCompatTextView collectText;
    public long castProgress;
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;
    public AppCompatTextView shareText;
    public AppCompatTextView castText;
    public AppCompatTextView speedText;
    public AppCompatTextView feedbackText;
    public AlertDialogHelper vipAlertDialog;
    public String sourceName;
    public AppCompatTextView downloadText;
    public AlertDialogHelper networkAlertDialog;
    public int quarterIndex;
    public TabLayout episodeTabLayout;
    public TabLayout quarterTabLayout;
    public DrawableCenterTextView allCommentsText;
    public boolean isCollected;
    public RecyclerView likeRecycler;
    public boolean isUrged;
    public FeedbackDialog feedbackDialog;
    public List<SpecialDetailsEntity> specialList;
    public AdvertEntity insertAdvert;
    public VideoLikeAdapter likeAdapter;
    public boolean isLoadingMore;
    public boolean isLikeLoaded;
    public boolean isAdShowing;
    public RelativeLayout playerContainer;
    public ConstraintLayout infoLayout;
    public boolean isPauseAdShown;
    public boolean isFullScreen;
    public ConstraintLayout episodeLayout;
    public boolean isVideoPrepared;
    public boolean isActivityPaused;
    public View dividerView;
    public boolean isPlayCompleted;
    public boolean isFirstResume = true;
    public int adIndex = 0;
    public String playUrl = "";
    public long playStartTime = 0L;
    public Map<String, SparseArray<List<EpisodeEntity>>> episodeCache = new HashMap<>();
    public int commentPage = 1;
    public boolean isSourceChanged = false;
    public boolean isFirstLoad = true;
    public boolean hasMoreComments = true;
    public int selectedQuarter = -1;
    public int spanCount = 4;
    public boolean isAutoPlayNext = true;
    public int playedCount = 0;
    public boolean isNetworkAvailable = true;
    public Rect visibleRect = new Rect();
    public Rect playerRect = new Rect();
    public boolean isAutoReconnect = false;
    public boolean isCastMode = false;
    public boolean isFirstCast = true;
    public boolean isMobileNetworkAllowed = false;
    public boolean isReported = false;
    public boolean isEpisodeDialogShown = false;
    // Updates the player for cast events posted by the Lelink callbacks
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message codes: 0 is a play or pause state and carries a Boolean; 1 is a progress
            // update with a Long in milliseconds; 2 is completion; 3 is connected; 4 is
            // disconnected with an Integer code; 5 reconnects; 6 shows the interrupted text; 7 is
            // loading; 8 selects the TabLayout.Tab in obj. A wrong obj type throws
            // ClassCastException.
            switch (message.what) {
                case 0:
                    {
                        // TRUE comes from onStart and FALSE from onPause, so the start button icon
                        // follows the device's play state.
                        boolean booleanValue = (Boolean) message.obj;
                        PlayerActivity.getVideoPlayer(PlayerActivity.this).setStartButtonIcon(booleanValue);
                        if (PlayerActivity.getDevicePopup(PlayerActivity.this) != null) {
                            PlayerActivity.getDevicePopup(PlayerActivity.this).updateState();
                        }
                        // Relies on onConnect having saved a device to CastDeviceStore, because
                        // the name shown is read back from that JSON.
                        LelinkServiceInfo info = PlayerActivity.this.gson.fromJson(CastDeviceStore.getLastDevice(), LelinkServiceInfo.class);
                        PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                .showCastStatus(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_casting),
                                info.getName());
                        break;
                    }
                case 1:
                    {
                        // Already in milliseconds; onPositionUpdate multiplied the device position
                        // by 1000 before posting.
                        long longValue = (Long) message.obj;
                        // Progress is passed as an int, so a value such as 90000 ms stays exact.
                        // Truncation only starts past 2,147,483,647 ms, which is about 24.8 days.
                        PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                .updateCastProgress(true, (int) longValue, longValue, TimeUtils.formatTime(longValue),
                                TimeUtils.formatTime(PlayerActivity.getCastDuration(PlayerActivity.this)));
                        break;
                    }
                case 2:
                    PlayerActivity.getVideoPlayer(PlayerActivity.this)
                            .setScreenStatus(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_start_end));
                    break;
                case 3:
                    {
                        AGVideo.goOnPlayOnPause();
                        if (PlayerActivity.getDevicePopup(PlayerActivity.this) != null) {
                            PlayerActivity.getDevicePopup(PlayerActivity.this).onDeviceConnected();
                        }
                        PlayerActivity activity = PlayerActivity.this;
                        // On a normal connect the name comes from the device just set in
                        // onConnect. While auto-reconnecting it comes from the stored last device
                        // instead.
                        if (!activity.isAutoReconnect) {
                            PlayerActivity.getVideoPlayer(activity).setonnect(PlayerActivity.getConnectedDevice(PlayerActivity.this).getName());
                        } else {
                            LelinkServiceInfo info = activity.gson.fromJson(CastDeviceStore.getLastDevice(), LelinkServiceInfo.class);
                            PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                    .showCastStatus(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connecting),
                                    info.getName());
                        }
                        // Start casting one second after the connection is made
                        RxObservable.timer(1L, TimeUnit.SECONDS).subscribe(new RxSubscriber<Long>() {
                            @Override
                            public void onCompleted() {
                                // startCastPlay runs from onCompleted, once the one-shot timer has
                                // fired. onNext and onError do nothing.
                                PlayerActivity.this.startCastPlay(0);
                            }

                            @Override
                            public void onNext(Long value) {}

                            @Override
                            public void onError(Throwable error) {}
                        });
                        break;
                    }
                case 4:
                    {
                        int intValue = (Integer) message.obj;
                        // The controller's state is reset for every disconnect code before any
                        // text is chosen.
                        if (PlayerActivity.getCastController(PlayerActivity.this) != null) {
                            PlayerActivity.getCastController(PlayerActivity.this).resetState();
                        }
                        // 212000 shows the disconnect text, 212010 the playback-failed text, and
                        // any other code the connection-error text.
                        if (intValue == 212000) {
                            PlayerActivity activity = PlayerActivity.this;
                            // The inline disconnect view is skipped while auto-reconnecting or
                            // while the cast controller popup is showing. This keeps it from
                            // covering the controller.
                            if (!activity.isAutoReconnect && (PlayerActivity.getCastController(activity) == null
                                    || !PlayerActivity.getCastController(PlayerActivity.this).isShowing())) {
                                PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                        .setdisconnect(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_disconnect));
                            }
                            // The failure text is set for every code, whether or not the inline
                            // view above was shown.
                            PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                    .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_disconnect));
                            break;
                        }
                        if (intValue == 212010) {
                            PlayerActivity activity = PlayerActivity.this;
                            if (!activity.isAutoReconnect && (PlayerActivity.getCastController(activity) == null
                                    || !PlayerActivity.getCastController(PlayerActivity.this).isShowing())) {
                                PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                        .setdisconnect(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_playback_failed));
                            }
                            PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                    .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_playback_failed));
                            break;
                        }
                        PlayerActivity activity = PlayerActivity.this;
                        if (!activity.isAutoReconnect
                                && (PlayerActivity.getCastController(activity) == null || !PlayerActivity.getCastController(PlayerActivity.this).isShowing())) {
                            PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                    .setdisconnect(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connection_error));
                        }
                        PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connection_error));
                        break;
                    }
                case 5:
                    {
                        // The cast view and state are cleared before reconnecting, so the connect
                        // that follows starts from a reset player. It then reconnects to the
                        // device last saved by onConnect.
                        PlayerActivity.getVideoPlayer(PlayerActivity.this).resetCastView();
                        PlayerActivity.callResetCastState(PlayerActivity.this);
                        LelinkServiceInfo info = PlayerActivity.this.gson.fromJson(CastDeviceStore.getLastDevice(), LelinkServiceInfo.class);
                        AGApplication.getCastSource().connect(info);
                        break;
                    }
                case 6:
                    PlayerActivity.getVideoPlayer(PlayerActivity.this)
                            .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connection_interrupted));
                    break;
                case 7:
                    {
                        LelinkServiceInfo info = PlayerActivity.this.gson.fromJson(CastDeviceStore.getLastDevice(), LelinkServiceInfo.class);
                        PlayerActivity.getVideoPlayer(PlayerActivity.this)
                                .showCastStatus(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_video_loading),
                                info.getName());
                        break;
                    }
                case 8:
                    ((TabLayout.Tab) message.obj).select();
                    break;
                default:
                    break;
            }
        }
    };
    public int retryCount = 0;
    public String playTitle = "";
    public String score = "0.0";
    public String commentCount = "0";
    public int maxRetryCount = 3;
    public String episodeTitle = "";
    public String sourceId = "";
    public boolean isSkipAdEnabled = true;
    public float playSpeed = 1.0F;
    public int sourceType = 1;
    public int selectedSource = -1;
    public CustomAdLoadListener customAdLoadListener = new CustomAdLoadListener() {
        @Override
        public void onADLoaded(List<CustomAdData> list) {
            try {
                // Only the first ad in the list is used; a null or empty list hides the ad image.
                if (list != null && list.size() > 0) {
                    // 0 is View.VISIBLE and 8 is View.GONE.
                    PlayerActivity.getAdImage(PlayerActivity.this).setVisibility(0);
                    PlayerActivity.setCustomAdData(PlayerActivity.this, list.get(0));
                    if (PlayerActivity.getCustomAdData(PlayerActivity.this) != null) {
                        ImageLoader.loadRoundImage(PlayerActivity.this.getApplicationContext(),
                                PlayerActivity.getCustomAdData(PlayerActivity.this).getImageUrl(),
                                PlayerActivity.getAdImage(PlayerActivity.this), com.soldeza.ag.R.mipmap.default_pic_h,
                                (int) DensityUtils.dp2px(10), PlayerActivity.this.adImageRequestListener);
                    } else {
                        PlayerActivity.getAdImage(PlayerActivity.this).setVisibility(8);
                    }
                } else {
                    PlayerActivity.getAdImage(PlayerActivity.this).setVisibility(8);
                }
            } catch (Exception e) {}
        }

        @Override
        public void onNoAD(AdError error) {
            PlayerActivity.getAdImage(PlayerActivity.this).setVisibility(8);
        }
    };
    public RequestListener adImageRequestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source,
                boolean isFirstResource) {
            // Exposure is reported only once the image has actually loaded, not when the ad data
            // arrives.
            if (PlayerActivity.getCustomAdData(PlayerActivity.this) != null) {
                PlayerActivity.getCustomAdData(PlayerActivity.this).adExposure(PlayerActivity.this);
            }
            PlayerActivity.getAdImage(PlayerActivity.this).setVisibility(0);
            // Returning false lets Glide put the drawable into the target as usual.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false leaves the failure to Glide's normal handling. The image's
            // visibility is not changed here.
            return false;
        }
    };
    public boolean isFirstNetworkChange = true;
    public IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            // The device is stored before message 3 is posted, so the handler's reads of the last
            // device see this connection.
            PlayerActivity.setConnectedDevice(PlayerActivity.this, info);
            CastDeviceStore.saveLastDevice(PlayerActivity.this.gson.toJson(info));
            BrowseListener listener = PlayerActivity.browseListener;
            if (listener != null) {
                listener.onConnected();
            }
            Message message = new Message();
            message.what = 3;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            // All three branches pass the raw code to the browse listener and differ only in the
            // log line. The handler chooses the on-screen text from the same code.
            if (what == 212000) {
                BrowseListener listener = PlayerActivity.browseListener;
                if (listener != null) {
                    listener.onDisconnected(what);
                }
                LogUtils.show("\u8fde\u63a5\u65ad\u5f00\uff1a" + info.getName());
            } else if (what == 212010) {
                BrowseListener listener = PlayerActivity.browseListener;
                if (listener != null) {
                    listener.onDisconnected(what);
                }
                LogUtils.show("\u8fde\u63a5\u5931\u8d25\uff1a" + info.getName());
            } else {
                BrowseListener listener = PlayerActivity.browseListener;
                if (listener != null) {
                    listener.onDisconnected(what);
                }
                LogUtils.show("\u8fde\u63a5\u51fa\u9519\uff1a" + info.getName());
            }
            Message message = new Message();
            message.what = 4;
            // Boxed as an Integer; case 4 unboxes it and compares it against 212000 and 212010.
            message.obj = what;
            PlayerActivity.this.handler.sendMessage(message);
        }
    };
    public ILelinkPlayerListener lelinkPlayerListener = new ILelinkPlayerListener() {
        @Override
        public void onCompletion() {
            Message message = new Message();
            message.what = 2;
            PlayerActivity.this.handler.sendMessage(message);
            // The completion text is posted to the handler, while the player's auto-complete state
            // is set directly on the calling thread.
            PlayerActivity.getVideoPlayer(PlayerActivity.this).onStateAutoComplete();
        }

        @Override
        public void onError(int what, int extra) {
            BrowseListener listener = PlayerActivity.browseListener;
            if (listener != null) {
                listener.onPlayError(what);
            }
            Message message = new Message();
            // Errors and onStop both post 6, so both end with the interrupted text. Error codes
            // are only logged, after the message is posted.
            message.what = 6;
            PlayerActivity.this.handler.sendMessage(message);
            switch (what) {
                case 210000:
                    LogUtils.log("ILelinkPlayer", "\u63a8\u9001\u521d\u59cb\u5316\u9519\u8bef");
                    break;
                case 210010:
                    LogUtils.log("ILelinkPlayer", "\u63a8\u9001\u64ad\u653e\u9519\u8bef");
                    break;
                case 211000:
                    LogUtils.log("ILelinkPlayer", "\u955c\u50cf\u521d\u59cb\u5316\u9519\u8bef");
                    break;
                case 211010:
                    LogUtils.log("ILelinkPlayer", "\u955c\u50cf\u51c6\u5907\u9519\u8bef");
                    break;
                case 211020:
                    LogUtils.log("ILelinkPlayer", "\u955c\u50cf\u7f16\u7801\u9519\u8bef");
                    break;
                default:
                    LogUtils.log("ILelinkPlayer", "\u64ad\u653e\u9519\u8bef");
                    break;
            }
        }

        @Override
        public void onLoading() {
            // Clears the current position so a new load does not show progress left over from the
            // previous video.
            PlayerActivity.setCurrentCastPosition(PlayerActivity.this, 0L);
            Message message = new Message();
            message.what = 7;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onPause() {
            Message message = new Message();
            message.what = 0;
            message.obj = Boolean.FALSE;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // The device position is in seconds here; the millisecond value is derived below. For
            // example, 90 becomes 90000 ms, which is what case 1 and formatTime receive.
            PlayerActivity.setCurrentCastPosition(PlayerActivity.this, position);
            PlayerActivity.setLastCastPosition(PlayerActivity.this, position);
            PlayerActivity.setReportedCastPosition(PlayerActivity.this, position);
            PlayerActivity activity = PlayerActivity.this;
            long positionMillis = 1000L * position;
            PlayerActivity.setCastPositionMillis(activity, positionMillis);
            PlayerActivity.callUpdateCastProgress(PlayerActivity.this);
            // Stores the seconds value, not milliseconds, on the episode. Requires currentEpisode
            // to be set while casting.
            PlayerActivity.getCurrentEpisode(PlayerActivity.this).setvTime(position);
            Message message = new Message();
            message.what = 1;
            message.obj = positionMillis;
            PlayerActivity.this.handler.sendMessage(message);
            new StringBuilder().append("onPositionUpdate: \u603b=").append(position).append(" --- \u5f53\u524d =")
                    .append(TimeUtils.formatTime(positionMillis));
        }

        @Override
        public void onStart() {
            Message message = new Message();
            message.what = 0;
            message.obj = Boolean.TRUE;
            PlayerActivity.this.handler.sendMessage(message);
            BrowseListener listener = PlayerActivity.browseListener;
            if (listener != null) {
                listener.start();
            }
            PlayerActivity activity = PlayerActivity.this;
            // The cast duration is taken from the local player's duration, not reported by the
            // device.
            PlayerActivity.setCastDuration(activity, PlayerActivity.getVideoPlayer(activity).getDuration());
        }

        @Override
        public void onStop() {
            LogUtils.log("ILelinkPlayer", "\u505c\u6b62\u64ad\u653e");
            Message message = new Message();
            message.what = 6;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onVolumeChanged(float volume) {
            // 3 is AudioManager.STREAM_MUSIC and 4 is FLAG_PLAY_SOUND. The device volume is
            // truncated to an int, so 7.9 sets 7.
            PlayerActivity.getAudioManager(PlayerActivity.this).setStreamVolume(3, (int) volume, 4);
        }

        @Override
        public void onInfo(int what, int extra) {}

        @Override
        public void onSeekComplete(int position) {}
    };

    /**
     * Static accessors let the anonymous listeners and other classes reach members of a given
     * activity instance.
     */
    public static void callUpdateCastProgress(PlayerActivity activity) {
        activity.updateCastProgress();
    }

    public static void callResetCastState(PlayerActivity activity) {
        activity.resetCastState();
    }

    /**
     * Returns the value it assigned, so a caller can set and use it in one expression.
     */
    public static boolean setCommentSending(PlayerActivity activity, boolean sending) {
        activity.isCommentSending = sending;
        return sending;
    }

    public static boolean setLikeLoaded(PlayerActivity activity, boolean loaded) {
        activity.isLikeLoaded = loaded;
        return loaded;
    }

    public static List getSpecialList(PlayerActivity activity) {
        return activity.specialList;
    }

    public static AdvertEntity setBannerAdvert(PlayerActivity activity, AdvertEntity entity) {
        activity.bannerAdvert = entity;
        return entity;
    }

    public static int setCurrentIndex(PlayerActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    public static List setSpecialList(PlayerActivity activity, List list) {
        activity.specialList = list;
        return list;
    }

    public static boolean isFullScreen(PlayerActivity activity) {
        return activity.isFullScreen;
    }

    public static String setPlayUrl(PlayerActivity activity, String url) {
        activity.playUrl = url;
        return url;
    }

    public static VideoLikeAdapter getLikeAdapter(PlayerActivity activity) {
        return activity.likeAdapter;
    }

    public static void callShowPlayInfo(PlayerActivity activity) {
        activity.showPlayInfo();
    }

    @SensorsDataInstrumented
    private void onPlayerClick(View view) {
        // The click always goes to login; the tracking call runs after it and only records the
        // view click.
        LoginHelper.login(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static String getVideoId(PlayerActivity activity) {
        return activity.videoId;
    }

    public static void callLoadSpecialList(PlayerActivity activity) {
        activity.loadSpecialList();
    }
}
