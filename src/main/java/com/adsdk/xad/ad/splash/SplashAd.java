/*
 * Fetches one splash ad for a container, renders it as a cached video or an image, and reports its
 * lifecycle to a SplashAdListener. fetchAndShowIn posts a timeout message, sizes the request from
 * the container or the screen, and takes the first returned ad. createSplashView picks video only
 * when the video cache yields a local path, and otherwise picks an image. Once an image loads or
 * the first video frame renders, the displayed flag starts a delayed exposure check and a
 * countdown driven by main-looper handler messages. Window focus callbacks add up the focused and
 * visible durations.
 */
package com.adsdk.xad.ad.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.adsdk.xad.R;
import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.cache.AdPreloader;
import com.adsdk.xad.cache.DeviceUtils;
import com.adsdk.xad.cache.DisplayUtils;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.ImageLoader;
import com.adsdk.xad.cache.VideoCacheLoader;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.model.Operation;
import com.adsdk.xad.model.VideoInfo;
import com.adsdk.xad.net.AdRequester;
import com.adsdk.xad.stat.StatManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

/**
 * Single-use: fetchStartTime is set on the first fetch and never cleared, so a second
 * fetchAndShowIn on the same instance logs and returns early.
 */
public final class SplashAd extends BaseAd {

    /**
     * Used when no timeout is given, and kept when a given timeout falls outside 3000 to 5000 ms.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 5000L;
    // Handler message: ad request timed out
    private static final int MSG_AD_TIMEOUT = 1;
    // Handler message: one second of the skip countdown elapsed
    private static final int MSG_SKIP_TICK = 2;
    /**
     * The host activity; isAdShowValid and isActivityFinished read it to drop work once it is
     * finishing.
     */
    private Activity activity;
    private ViewGroup container;
    private SplashAdListener listener;
    /**
     * Set once, when an image loads or a video frame first renders; it gates click handling and
     * keeps the exposure check and countdown from starting twice.
     */
    private boolean displayed;
    /**
     * Only the first click after display is acted on; later clicks are only tracked.
     */
    private boolean clicked;
    private boolean exposed;
    /**
     * Width and height sent with the request: the container's size, or the screen size if the
     * container is not laid out yet.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * The constructor only overwrites this with values from 3000 to 5000 ms.
     */
    private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;

    private VideoView videoView;
    /**
     * Starts true to match the zero volume that onPrepared always sets.
     */
    private boolean muted = true;
    private ImageView muteButton;
    private MediaPlayer mediaPlayer;
    /**
     * Sum of all window-focused intervals, added each time focus is lost.
     */
    private long focusedTime = 0L;
    /**
     * Sum of focused time after the ad started showing; see the focus listener in
     * addWindowListeners.
     */
    private long visibleTime = 0L;
    /**
     * Start of the current focus interval, or 0 if none has been seen.
     */
    private long focusGainedTime = 0L;
    private long fetchStartTime = 0L;
    private long adLoadedTime = 0L;
    /**
     * Time the ad content was first shown; 0 until then, so the focus listener counts no visible
     * time before the show.
     */
    private long showStartTime = 0L;
    private AdInfo adInfo = null;
    private TextView skipText;
    /**
     * Time of the last accepted skip click, used to ignore repeats within 1500 ms.
     */
    private long lastSkipClickTime;
    private boolean dismissed;
    /**
     * Set when the timeout fires (only if a listener exists); isAdShowValid then returns false, so
     * late load results are dropped instead of shown.
     */
    private boolean adFailed = false;
    private boolean imageCached = false;
    /**
     * The bitmap currently shown from the ImageLoader path; it is recycled when replaced and when
     * the window detaches.
     */
    private Bitmap splashBitmap;

    private boolean showCountdown = true;
    private boolean showSkipButton = true;
    private AlphaAnimation fadeInAnimation = null;
    /**
     * Starting value of the countdown, carried in the first tick message's arg1.
     */
    private int countdownSeconds = 5;
    /**
     * Bound to the main looper, so view updates from these messages and posted runnables run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The timeout fired before any load result cancelled it.
                case MSG_AD_TIMEOUT:
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_REQUEST_TIMEOUT));
                        adFailed = true;
                    }
                    break;
                case MSG_SKIP_TICK:
                    // With the skip button off, no next tick is posted, so the chain ends here.
                    if (!showSkipButton) {
                        return;
                    }
                    // arg1 holds the seconds left; each tick shows it and posts the next with arg1
                    // - 1 a second later. Starting from 5, the ticks show 5, 4, 3, 2, 1, and the
                    // tick with 0 lands in the else branch about 5 seconds after the start.
                    int seconds = msg.arg1;
                    if (seconds > 0) {
                        // A finishing activity ends the countdown, and later ticks are cleared.
                        if (activity != null && activity.isFinishing()) {
                            removeMessages(MSG_SKIP_TICK);
                            return;
                        }
                        if (showCountdown) {
                            skipText.setText(seconds + "");
                        } else {
                            skipText.setText(context.getString(R.string.xad_skip_ad_text));
                        }
                        if (listener != null) {
                            listener.onADTick(seconds);
                        }
                        Message m = obtainMessage(MSG_SKIP_TICK);
                        m.arg1 = seconds - 1;
                        sendMessageDelayed(m, 1000);
                    } else {
                        // Countdown over: auto-skip ads dismiss at once if the activity is still
                        // alive; otherwise the skip text becomes clickable only from this point.
                        if (adInfo.isAutoSkip()) {
                            if (listener != null && activity != null && !activity.isFinishing()) {
                                listener.onADDismissed();
                            }
                        } else {
                            skipText.setText(context.getString(R.string.xad_skip_ad_text));
                            skipText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    final long t = System.currentTimeMillis();
                                    // A click within 1500 ms of the last accepted one is ignored;
                                    // lastSkipClickTime starts at 0, so the first click always
                                    // passes.
                                    if (Math.abs(t - lastSkipClickTime) < 1500) {
                                        XLog.debug(tag, "click skip too fast");
                                        // The click tracking call is made on both exit paths, so
                                        // every tap is recorded, even one that is ignored.
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                    lastSkipClickTime = t;
                                    // Stops any pending tick, so the countdown cannot fire again
                                    // after dismissal.
                                    handler.removeMessages(MSG_SKIP_TICK);
                                    StatManager.getInstance().sendEvent(context, adInfo,
                                            adPosId, "adClose");
                                    if (listener != null) {
                                        listener.onADDismissed();
                                    }
                                    if (!dismissed) {
                                        dismissed = true;
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };

    public SplashAd(Activity activity, String posId, SplashAdListener listener) {
        // The 5000 ms default passes the constructor's range check unchanged.
        this(activity, null, posId, listener, (int) DEFAULT_TIMEOUT_MILLIS);
    }

    public SplashAd(Activity activity, String posId, SplashAdListener listener, int fetchTimeout) {
        this(activity, null, posId, listener, fetchTimeout);
    }

    private SplashAd(Activity activity, View skipContainer, String posId, SplashAdListener listener, int fetchTimeout) {
        super(activity, posId);
        this.activity = activity;
        this.listener = listener;
        // Range check example: 2000 keeps 5000, 4000 becomes 4000, and 6000 keeps 5000.
        if (fetchTimeout >= 3 * 1000 && fetchTimeout <= 5 * 1000) {
            this.timeoutMillis = fetchTimeout;
        }
    }

    /**
     * Clears the per-fetch show state before a new request goes out.
     */
    private void reset() {
        showStartTime = 0;
        adLoadedTime = 0;
        adInfo = null;
        displayed = false;
    }

    /**
     * Needs a non-null container, a listener and a non-empty position id; the container is stored
     * before the listener check, so it is kept even when the call returns early.
     */
    public void fetchAndShowIn(ViewGroup container) {
        if (container == null) {
            XLog.log(tag, "container is null");
            return;
        }
        this.container = container;
        if (listener == null) {
            XLog.log(tag, "mListener is null");
            return;
        }
        if (TextUtils.isEmpty(adPosId)) {
            XLog.log(tag, "posId is null");
            return;
        }
        // Single-use guard; fetchStartTime is never reset.
        if (fetchStartTime > 0) {
            XLog.log(tag, "please recreate the instance");
            return;
        }
        fetchStartTime = System.currentTimeMillis();
        reset();
        // Listeners are registered before the request, so focus gained before the ad appears is
        // already being tracked.
        addWindowListeners(this.container);

        // If this fires before a result arrives, onNoAD is sent and adFailed blocks any later
        // display.
        if (timeoutMillis > 0) {
            handler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, timeoutMillis);
        }
        int screenWidth;
        int screenHeight;
        screenWidth = container.getWidth();
        screenHeight = container.getHeight();

        // A container that is not laid out yet reports 0, so the screen size is used instead.
        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = DeviceUtils.getScreenWidth(context);
            screenHeight = DeviceUtils.getScreenHeight(context);
        }
        containerWidth = screenWidth;
        containerHeight = screenHeight;
        AdPosInfo adPosInfo = new AdPosInfo(adPosId, 1);
        adPosInfo.setWidth(containerWidth);
        adPosInfo.setHeight(containerHeight);
        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(final ArrayList<AdInfo> adInfoList) {
                // adLoadedTime is used only to log load-to-bitmap latency in showGifView.
                adLoadedTime = System.currentTimeMillis();
                if (handler != null) {
                    // Cancelled first, so a result that arrives before the timeout stops a second
                    // onNoAD.
                    handler.removeMessages(MSG_AD_TIMEOUT);
                }
                // Only the first ad is used; a null or empty list is reported as no fill.
                adInfo = adInfoList != null && !adInfoList.isEmpty() ? adInfoList.get(0) : null;
                if (adInfo != null) {
                    adInfo.setAdPosId(adPosId);
                    // If the timeout already fired or the activity is finishing, the ad is dropped
                    // without any callback.
                    if (isAdShowValid()) {
                        createSplashView(adInfo);
                    }
                } else {
                    if (null != listener) {
                        listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    }
                }
                // Preloading runs whenever the ad asks for caching, whether or not it was shown.
                if (adInfo != null && adInfo.isNeedCache()) {
                    AdPreloader.preload(handler, context, adInfo, 30000L);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (handler != null) {
                    handler.removeMessages(MSG_AD_TIMEOUT);
                }
                // Errors that come after the timeout, or after the activity starts finishing, are
                // not reported, so onNoAD is not sent twice.
                if (isAdShowValid()) {
                    if (null != listener) {
                        listener.onNoAD(new AdError(errorCode, msg));
                    }
                }
            }
        });
    }

    /**
     * False after a timeout; a null activity still counts as valid here.
     */
    private boolean isAdShowValid() {
        if (adFailed) {
            return false;
        }
        return null == activity || !activity.isFinishing();
    }

    /**
     * Video is chosen only when VideoCacheLoader returns a non-empty local path; an ad with video
     * info but no cached file falls back to the image view.
     */
    private void createSplashView(AdInfo adInfo) {
        if (null == activity) {
            XLog.debug(tag, "createSplashView. mActivity is null");
            return;
        }
        // A null ad reports no fill through the handler and cancels the timeout, so it is not
        // reported again.
        if (adInfo == null) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    }
                });
                handler.removeMessages(MSG_AD_TIMEOUT);
            }
            return;
        }

        this.adInfo = adInfo;
        boolean isVideoCache = false;
        String videoLocalPath = null;
        VideoInfo videoInfo = adInfo.getVideoInfo();
        if (videoInfo != null) {
            videoLocalPath = VideoCacheLoader.getInstance().loadFromCache(context, videoInfo, handler);
            isVideoCache = !TextUtils.isEmpty(videoLocalPath);
        }
        XLog.debug(tag, "createSplashView isVideoCache:" + isVideoCache);

        if (isVideoCache) {
            XLog.debug(tag, "create Video SplashView.");
            createVideoSplashView(adInfo, videoLocalPath);
        } else {
            XLog.debug(tag, "create Image SplashView.");
            createImageSplashView(adInfo);
        }
    }

    private void createImageSplashView(final AdInfo adInfo) {
        // Inflated without attaching; the root view is added to the container later, once loading
        // or playback setup begins.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.xad_layout_splash_view_image, container, false);

        bindClickListeners(rootView, adInfo);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.xad_id_splash_image);
        // Returning here sends no callback; the pending timeout message still reports onNoAD
        // later.
        if (null == imageView) {
            XLog.debug(tag, "createImageSplashView. imageView is null");
            return;
        }

        String imgUrl = adInfo.getMaterial().getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            XLog.debug(tag, "createImageSplashView. imgUrl is empty");
            return;
        }
        imageView.setVisibility(View.VISIBLE);

        // URLs ending in .gif or .GIF go to loadImageView through GlideUtils; all other URLs go to
        // showGifView, which decodes a Bitmap through ImageLoader.
        if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
            XLog.debug(tag, "show Gif ImageView.");
            loadImageView(adInfo, imageView, null, imgUrl, rootView);
        } else {
            XLog.debug(tag, "show ImageView.");
            showGifView(adInfo, imageView, imgUrl, rootView);
        }


    }

    private void bindClickListeners(View rootView, final AdInfo adInfo) {
        // Returning false leaves the touch unconsumed, so the click listener below still gets it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks before display are ignored but still tracked; the first click after
                // display stops the countdown and runs handleClick.
                if (displayed && !clicked) {
                    clicked = true;
                    handler.removeMessages(MSG_SKIP_TICK);
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    handleClick(adInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // skipText stays null when the skip button is off; updateSkipButton checks for null before
        // using it.
        if (showSkipButton) {
            skipText = (TextView) rootView.findViewById(R.id.xad_id_skip_text);
        }
    }

    /**
     * file is null from its only caller, so the URL branch is taken; the work is posted to the
     * handler so the container is changed on the main thread.
     */
    private void loadImageView(final AdInfo adInfo, final ImageView imageView, final File file, final String imgUrl, final View rootView) {


        final GlideUtils.ImageLoadCallback callback = new GlideUtils.ImageLoadCallback() {
            @Override
            public boolean onLoadError(String msg) {
                XLog.debug(tag, "load image failed when show image view. imgUrl is " + imgUrl);
                // The timeout is cancelled on both error and success, before the validity check.
                handler.removeMessages(MSG_AD_TIMEOUT);
                if (!isAdShowValid()) {
                    return false;
                }
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.CODE_LOAD_IMAGE_FAILED));
                }
                return false;
            }

            @Override
            public boolean onResourceLoaded(boolean fromCache) {
                handler.removeMessages(MSG_AD_TIMEOUT);
                imageCached = fromCache;
                if (!isAdShowValid()) {
                    return false;
                }
                XLog.debug(tag, "load image success when show image view. mImageIsCache = " + imageCached);
                // Start the show only once, even if the callback fires again.
                if (!displayed) {
                    showStartTime = System.currentTimeMillis();
                    displayed = true;
                    scheduleExposureCheck(adInfo, 200);
                    startCountdown(0);
                }
                return false;
            }
        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    // The previous content is replaced, so the container holds only this splash
                    // view.
                    container.removeAllViews();
                    container.addView(rootView);
                }

                if (file != null && file.exists()) {
                    GlideUtils.loadImageFile(context, file, imageView, callback);
                } else {
                    GlideUtils.loadImageWithCallback(context, imgUrl, imageView, callback);
                }

            }
        });
    }

    /**
     * ImageLoader callbacks are re-posted to the handler; success uses postAtFrontOfQueue so the
     * image goes up ahead of other pending messages, such as countdown ticks.
     */
    private void showGifView(final AdInfo adInfo, final ImageView imageView, final String imgUrl, final View rootView) {

        final ImageLoader.ImageCallback bitmapLoadCallback = new ImageLoader.ImageCallback() {
            @Override
            public void onError(String msg) {
                XLog.debug(tag, "load image failed when show image view. msg is " + msg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(MSG_AD_TIMEOUT);
                        if (!isAdShowValid()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onNoAD(new AdError(AdError.CODE_LOAD_IMAGE_FAILED));
                        }
                    }
                });

            }

            @Override
            public void onBitmap(Bitmap bitmap, boolean isFromMemoryCache) {
                // Time from the ad response to the bitmap, used only in the log line.
                final long showTook = System.currentTimeMillis() - adLoadedTime;
                XLog.debug(tag, "load image success t=" + showTook + ",isFromMemoryCache:" + isFromMemoryCache);
                final Bitmap bmp = bitmap;
                final boolean isFromCache = isFromMemoryCache;
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(rootView);
                        }
                        imageCached = isFromCache;
                        imageView.setImageBitmap(bmp);

                        // The previous bitmap is recycled before being replaced, so only the
                        // current one is held.
                        if (splashBitmap != null) {
                            splashBitmap.recycle();
                        }
                        splashBitmap = bmp;

                        handler.removeMessages(MSG_AD_TIMEOUT);
                        // showStartTime is updated on every delivery, but displayed only flips the
                        // first time.
                        showStartTime = System.currentTimeMillis();
                        if (!isAdShowValid()) {
                            return;
                        }
                        XLog.debug(tag, "load image success when show image view.");
                        if (!displayed) {
                            displayed = true;
                            scheduleExposureCheck(adInfo, 200);
                            startCountdown(0);
                        }
                    }
                });
            }
        };
        ImageLoader loader = ImageLoader.getInstance();
        loader.load(context, imgUrl, bitmapLoadCallback);
    }

    private void createVideoSplashView(final AdInfo adInfo, final String url) {
        // Inflation and container changes are posted so they run on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View rootView = LayoutInflater.from(activity).inflate(R.layout.xcad_layout_splash_view_video,
                        container, false);

                bindClickListeners(rootView, adInfo);

                View videoLayout = rootView.findViewById(R.id.id_video_layout);
                if (null == videoLayout) {
                    XLog.debug(tag, "createVideoSplashView. videoLayout is null");
                    return;
                }

                if (container != null) {
                    container.removeAllViews();
                    container.addView(rootView);
                }

                videoView = (VideoView) videoLayout.findViewById(R.id.id_video_player);
                // A white background covers the player until MEDIA_INFO_VIDEO_RENDERING_START
                // makes it transparent.
                videoView.setBackgroundColor(Color.WHITE);
                videoLayout.setVisibility(View.VISIBLE);
                showVideoPlayer(adInfo, rootView, url);
            }
        });
    }

    private void showVideoPlayer(final AdInfo adInfo, final View rootView, final String videoLocalPath) {
        // Returns without a callback if a view or the path is missing; the timeout still reports
        // later.
        if (rootView == null || TextUtils.isEmpty(videoLocalPath) || videoView == null) {
            XLog.debug(tag, "showVideoPlayer return ");
            return;
        }

        muteButton = (ImageView) rootView.findViewById(R.id.id_mute_btn);
        if (muteButton != null) {
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Before prepare, mediaPlayer is null, so only the icon changes; onPrepared
                    // still starts playback at zero volume whatever muted holds.
                    muted = !muted;
                    if (muted) {
                        if (null != mediaPlayer) {
                            mediaPlayer.setVolume(0.0f, 0.0f);
                        }
                        muteButton.setImageResource(R.drawable.xad_ic_mute_mode);
                    } else {
                        if (null != mediaPlayer) {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        }
                        muteButton.setImageResource(R.drawable.xad_ic_ring_mode);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(videoLocalPath));
        XLog.debug(tag, "showVideoPlayer");

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Kept so the mute button can change the volume of the live player.
                SplashAd.this.mediaPlayer = mediaPlayer;
                mediaPlayer.setVolume(0.0f, 0.0f);
                mediaPlayer.start();

                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // The first rendered frame counts as shown: it cancels the timeout, starts
                        // the exposure check and countdown once, and reveals the mute button.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            XLog.debug(tag, "MediaPlayer onInfo");
                            handler.removeMessages(MSG_AD_TIMEOUT);
                            if (!isAdShowValid()) {
                                return true;
                            }
                            if (!displayed) {
                                displayed = true;
                                showStartTime = System.currentTimeMillis();
                                showStartTime = System.currentTimeMillis();
                                scheduleExposureCheck(adInfo, 200);
                                startCountdown(0);
                            }
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            if (muteButton != null) {
                                muteButton.setVisibility(View.VISIBLE);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
    }

    /**
     * Resets the focus counters; if the view is already shown, the first focus interval starts now
     * rather than at the next focus gain.
     */
    private void addWindowListeners(View v) {
        try {
            if (v != null) {
                focusedTime = 0;
                visibleTime = 0;
                focusGainedTime = 0;
                if (v.isShown()) {
                    focusGainedTime = System.currentTimeMillis();
                }
                v.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        XLog.debug(tag, "onWindowAttached ");
                    }

                    @Override
                    public void onWindowDetached() {
                        // Recycling on detach frees the bitmap once the splash view leaves the
                        // window.
                        if (splashBitmap != null) {
                            splashBitmap.recycle();
                        }
                    }
                });
                v.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        XLog.debug(tag, "onWindowFocusChanged hasFocus = " + hasFocus);
                        if (hasFocus) {
                            focusGainedTime = System.currentTimeMillis();
                        } else {
                            // Example: focus gained at 1000, show started at 3000, focus lost at
                            // 6000. focusedTime gains 5000, and because visibleTime is 0 and the
                            // show began after the focus, visibleTime gains only 3000. A later
                            // interval from 7000 to 9000 adds 2000 to both.
                            if (focusGainedTime > 0) {
                                long diff = System.currentTimeMillis() - focusGainedTime;
                                // Visible time is counted only after the show has started.
                                if (showStartTime > 0) {
                                    if (visibleTime == 0 && showStartTime > focusGainedTime) {
                                        long shownDiff = System.currentTimeMillis() - showStartTime;
                                        if (shownDiff > 0) {
                                            visibleTime += shownDiff;
                                        }
                                    } else {
                                        if (diff > 0) {
                                            visibleTime += diff;
                                        }
                                    }
                                }

                                if (diff > 0) {
                                    focusedTime += diff;
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            XLog.debug(tag, "addWindowListener Exception : " + e);
        }
    }

    /**
     * Too small means narrower than 70% of the screen width or shorter than 50% of its height; on
     * a 1080x2340 screen the container needs at least 756 by 1170 px.
     */
    private boolean isContainerTooSmall() {
        if (container != null) {
            int sWidth = DeviceUtils.getScreenWidth(context);
            int sHeight = DeviceUtils.getScreenHeight(context);

            int width = container.getWidth();
            int height = container.getHeight();

            if (width < (int) (sWidth * 0.7f) || height < (int) (sHeight * 0.5f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A one-shot check after delay (200 ms from every caller); if any test fails it returns
     * without rescheduling, so no exposure is reported for that show.
     */
    private void scheduleExposureCheck(final AdInfo adInfo, long delay) {
        try {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (container == null || isActivityFinished()) {
                            XLog.debug(tag, "activity is destroyed");
                            return;
                        }
                        // Alpha below 0.8 counts as not visible, as does a container that is
                        // hidden or not shown.
                        if (container.getVisibility() != View.VISIBLE || container.getAlpha() < 0.8f || !container.isShown()) {
                            XLog.debug(tag, "container not visibility");
                            return;
                        }

                        if (isContainerTooSmall()) {
                            XLog.debug(tag, "container width or height invalid");
                            return;
                        }
                        if (!DisplayUtils.isScreenOn(context) || DisplayUtils.isScreenLocked(context)) {
                            XLog.debug(tag, "is screen off or screen lock");
                            return;
                        }
                        if (isViewCovered(container, 0.2f)) {
                            XLog.debug(tag, "isViewCovered");
                            return;
                        }
                        exposed = true;
                        // The event uses the adInfo field rather than the parameter; both refer to
                        // the same ad once createSplashView has stored it.
                        StatManager.getInstance().sendEvent(context, SplashAd.this.adInfo, adPosId, "exposure");
                        if (listener != null) {
                            listener.onADExposure();
                        }
                    }
                }, delay);

            }
        } catch (Exception e) {
            XLog.debug(tag, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * The 300 ms fade-in is built once and reused; with the skip button off, this also cancels the
     * countdown.
     */
    private void updateSkipButton(boolean animation) {
        if (skipText != null) {
            if (showSkipButton) {
                if (animation) {
                    if (fadeInAnimation == null) {
                        fadeInAnimation = new AlphaAnimation(0, 1);
                        fadeInAnimation.setDuration(300);
                    }
                    skipText.setAnimation(fadeInAnimation);
                }
                skipText.setVisibility(View.VISIBLE);
            } else {
                handler.removeMessages(MSG_SKIP_TICK);
                skipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first tick is sent at once with countdownSeconds; every caller passes 0, so the button
     * is shown right away without the fade.
     */
    private void startCountdown(long delay) {
        Message msg = handler.obtainMessage(MSG_SKIP_TICK);
        msg.arg1 = countdownSeconds;
        msg.sendToTarget();
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSkipButton(true);
                }
            }, delay);
        } else {
            updateSkipButton(false);
        }
    }

    /**
     * A null activity counts as finished here, unlike in isAdShowValid.
     */
    private boolean isActivityFinished() {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * Records the click stat, then lets the ad's Operation, if there is one, carry out the click
     * action.
     */
    private void handleClick(AdInfo adInfo) {
        if (adInfo == null) {
            XLog.log(tag, "click adInfo is null");
            return;
        }
        StatManager.getInstance().sendEvent(context, this.adInfo, adPosId, "click");
        Operation op = adInfo.getOperation();
        if (op != null) {
            op.handleClick(context, adInfo);
        }
    }
}
