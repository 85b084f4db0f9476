/*
 * Extends the JZ player view with a custom layout, 15-second skip buttons that show only in
 * fullscreen, a popup for switching between the data source's URLs, and a store of playback
 * positions in the CACHE_PROGRESS preferences. The position is written on every progress tick, on
 * each skip, and in reset while playing or paused. It is written as zero on completion or replay,
 * and getSavedProgress reads it back under the same key. The static helpers act on the library's
 * shared current player: goOnPlayOnPause records the state that goOnPlayOnResume later restores,
 * so they are meant to be called as a pair. The visibility overrides set the skip buttons again
 * after each change the base class makes to the UI.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.soldeza.ag.R;
import com.soldeza.ag.mediaplayer.JZMediaIjk;

import cn.jzvd.JZUtils;
import cn.jzvd.JZDataSource;
import unnamed.TaggedLogger;

public class CacheVideo extends JzvdStd {

    public ImageView quickRetreatButton;
    public ImageView fastForwardButton;
    /**
     * A value of 1 makes a replay after completion set up the source with JZMediaIjk as the media
     * engine; any other value uses the default setUp. It is set through setIsEncrypt.
     */
    public int encrypt;

    public CacheVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheVideo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain quick_retreat and fast_forward views, because init looks them up
        // and attaches listeners to them directly.
        return R.layout.layout_cache_player;
    }

    /**
     * 继续暂停的视频 在onresume中调用
     */
    public static void goOnPlayOnResume() {
        // Acts only when a shared current player exists and is playing or paused.
        // ON_PLAY_PAUSE_TMP_STATE, filled by goOnPlayOnPause, decides whether the player stays
        // paused or restarts.
        if (CURRENT_JZVD != null) {
            new StringBuilder().append("goOnPlayOnPause  state:").append(CURRENT_JZVD.state);
            //仅仅当播放或者暂停的时候可以
            if (CURRENT_JZVD.state == Jzvd.STATE_PAUSE || CURRENT_JZVD.state == Jzvd.STATE_PLAYING) {
                //如果之前是暂停，就继续暂停
                if (ON_PLAY_PAUSE_TMP_STATE == Jzvd.STATE_PAUSE) {
                    CURRENT_JZVD.onStatePause();
                    CURRENT_JZVD.mediaInterface.pause();
                } else {
                    CURRENT_JZVD.onStatePlaying();
                    CURRENT_JZVD.mediaInterface.start();
                }
                // Resetting to STATE_NORMAL means a later resume without a new pause takes the
                // playing branch.
                ON_PLAY_PAUSE_TMP_STATE = Jzvd.STATE_NORMAL;
            }
        }
    }

    public static void saveProgress(Context context, Object key, long progress) {
        SharedPreferences spn = context.getSharedPreferences("CACHE_PROGRESS", Context.MODE_PRIVATE);
        // The key is the key object's toString with a fixed prefix, so a URL object and its string
        // form share one entry; a null key throws NullPointerException here.
        spn.edit().putLong("newVersion:" + key.toString(), progress).apply();
    }

    /**
     * 释放所有
     */
    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            // reset is virtual, so if the shared player is a CacheVideo that is playing or paused,
            // its position is saved before release; the reference is then cleared.
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    /**
     * 是否需要暂停
     */
    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null) {
            new StringBuilder().append("goOnPlayOnPause  state:").append(CURRENT_JZVD.state);
            // Players that are finished, idle, preparing or failed are released outright. Any
            // other state, such as playing or paused, is stored in ON_PLAY_PAUSE_TMP_STATE and
            // paused so that goOnPlayOnResume can restore it.
            switch (CURRENT_JZVD.state) {
                case Jzvd.STATE_AUTO_COMPLETE:
                case Jzvd.STATE_NORMAL:
                case Jzvd.STATE_PREPARING:
                case Jzvd.STATE_ERROR:
                    Jzvd.releaseAllVideos();
                    break;
                default:
                    Jzvd.ON_PLAY_PAUSE_TMP_STATE = CURRENT_JZVD.state;
                    CURRENT_JZVD.onStatePause();
                    TaggedLogger.logMessage(new StringBuilder().append("goOnPlayOnPause:").append(CURRENT_JZVD.state).toString());
                    // The UI has already switched to paused; the pause is sent to the engine only
                    // when an engine exists.
                    if (CURRENT_JZVD.mediaInterface != null)
                        CURRENT_JZVD.mediaInterface.pause();
                    break;
            }
        }
    }

    public static boolean backPress() {
        // Returns true when the back press was handled. With a non-empty container list, the
        // current player returns to normal screen. With an empty list, a player not in normal
        // screen has its float screen cleared. Otherwise it returns false and leaves the press to
        // the caller.
        if (CONTAINER_LIST.size() != 0 && CURRENT_JZVD != null) {
            CURRENT_JZVD.gotoScreenNormal();
            return true;
        } else if (CONTAINER_LIST.size() == 0 && CURRENT_JZVD != null && CURRENT_JZVD.screen != Jzvd.SCREEN_NORMAL) {
            CURRENT_JZVD.clearFloatScreen();
            return true;
        }
        return false;
    }

    public static long getSavedProgress(Context context, Object key) {
        SharedPreferences spn = context.getSharedPreferences("CACHE_PROGRESS", Context.MODE_PRIVATE);
        // Returns 0 for a null key or when nothing was stored, so playback starts at the
        // beginning.
        long savedProgress = 0;
        if (key != null) {

            savedProgress = spn.getLong("newVersion:" + key.toString(), 0);
        }
        return savedProgress;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Runs after the base init has inflated getLayoutId, so both seek buttons exist at this
        // point; their clicks are routed to onClick.
        quickRetreatButton = findViewById(R.id.quick_retreat);
        fastForwardButton = findViewById(R.id.fast_forward);
        quickRetreatButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);

    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // Keeps this view's jzDataSource pointing at the given source after the base setUp, since
        // onClick and the progress saving read it.
        this.jzDataSource = jzDataSource;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.soldeza.ag.R.id.fullscreen) {
            // Fullscreen toggling is ignored once playback has completed.
            if (state == STATE_AUTO_COMPLETE) {
                return;
            }
            // Fullscreen is left through the static backPress, which acts on the shared current
            // player rather than necessarily on this view.
            if (screen == Jzvd.SCREEN_FULLSCREEN) {
                //quit fullscreen
                backPress();
            } else {
                gotoScreenFullscreen();
            }
        } else if (i == com.soldeza.ag.R.id.start) {
            // Without a source or a current URL, only a toast is shown.
            if (this.jzDataSource == null || this.jzDataSource.urlsMap.isEmpty() || this.jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(com.soldeza.ag.R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (state == Jzvd.STATE_NORMAL) {

                // URLs starting with file or / count as local and skip the Wi-Fi prompt. A remote
                // URL without Wi-Fi shows the dialog instead of playing while
                // WIFI_TIP_DIALOG_SHOWED is false.
                if (!this.jzDataSource.getCurrentUrl().toString().startsWith("file") &&
                        !this.jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                        !JZUtils.isWifiConnected(getContext()) &&
                        !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
            } else if (state == Jzvd.STATE_PLAYING) {
                //设置视频暂停，修改mediaInterface.isPaused
                mediaInterface.pause();
                onStatePause();
            } else if (state == Jzvd.STATE_PAUSE) {
                mediaInterface.start();
                onStatePlaying();
            } else if (state == Jzvd.STATE_AUTO_COMPLETE) {
                // For a replay, the saved position is zeroed and the pending seek cleared, so
                // playback restarts at 0 instead of resuming.
                saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
                resetProgressAndTime();
                if (mediaInterface != null) {
                    mediaInterface.seekTo(0);
                }
                seekToInAdvance = 0;
                // A replay always sets up in fullscreen, and an encrypt value of 1 selects
                // JZMediaIjk as the engine.
                if (encrypt == 1) {
                    setUp(jzDataSource, Jzvd.SCREEN_FULLSCREEN, JZMediaIjk.class);
                } else {
                    setUp(jzDataSource, Jzvd.SCREEN_FULLSCREEN);
                }
                startVideo();
            }
        } else if (i == R.id.fast_forward) {
            // Jumps 15000 ms ahead, capped at the duration, and uses the same target for the seek,
            // the pending seek and the saved position. For example, at 100000 ms of a 110000 ms
            // video the target is 110000, not 115000.
            long duration = getDuration();
            long currentPosition = getCurrentPositionWhenPlaying();
            mediaInterface.seekTo(Math.min(duration, currentPosition + 1000 * 15));
            seekToInAdvance = Math.min(duration, currentPosition + 1000 * 15);

            saveProgress(getContext(), jzDataSource.getCurrentUrl(), Math.min(duration, currentPosition + 1000 * 15));

        } else if (i == R.id.quick_retreat) {
            long currentPosition = getCurrentPositionWhenPlaying();
            // Jumps 15000 ms back, floored at 0. At 10000 ms the difference is -5000, so 0 is used
            // for the seek, the pending seek and the saved position.
            if (currentPosition - 1000 * 15 > 0) {
                mediaInterface.seekTo(currentPosition - 1000 * 15);
            } else {
                mediaInterface.seekTo(0);
            }
            seekToInAdvance = Math.max(currentPosition - 1000 * 15, 0);

            saveProgress(getContext(), jzDataSource.getCurrentUrl(), Math.max(currentPosition - 1000 * 15, 0));

        } else if (i == com.soldeza.ag.R.id.thumb) {
            // Tapping the thumbnail from the idle state starts playback with the same checks as
            // the start button; after completion it only toggles the controls.
            if (this.jzDataSource == null || this.jzDataSource.urlsMap.isEmpty() || this.jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(com.soldeza.ag.R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (state == Jzvd.STATE_NORMAL) {
                if (!this.jzDataSource.getCurrentUrl().toString().startsWith("file") &&
                        !this.jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                        !JZUtils.isWifiConnected(getContext()) &&
                        !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
            } else if (state == Jzvd.STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        } else if (i == com.soldeza.ag.R.id.clarity) {
            // Builds a popup with one item per URL in the data source. Each item's tag holds its
            // index, which onClarityItemClick passes to changeUrl, and the item at the current
            // index is highlighted.
            final LinearLayout clarityLayout = (LinearLayout) ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.soldeza.ag.R.layout.jz_layout_clarity, null);
            View.OnClickListener clarityItemListener = item -> onClarityItemClick(clarityLayout, item);
            for (int p = 0; p < jzDataSource.urlsMap.size(); p++) {

                String s = jzDataSource.getKeyFromDataSource(p);
                TextView clarityItem = (TextView) View.inflate(getContext(), com.soldeza.ag.R.layout.jz_layout_clarity_item, null);
                clarityItem.setText(s);
                clarityItem.setTag(p);
                clarityLayout.addView(clarityItem, p);
                clarityItem.setOnClickListener(clarityItemListener);
                if (p == jzDataSource.currentUrlIndex) {
                    clarityItem.setTextColor(Color.parseColor("#fff85959"));
                }
            }

            clarityPopWindow = new PopupWindow(clarityLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            clarityPopWindow.setContentView(clarityLayout);
            clarityPopWindow.showAsDropDown(clarity);

            // The list is measured to size the popup: it shifts left and up by a third of the
            // clarity button's measured size and gets twice the list's measured width. For
            // example, a 90 by 30 button gives offsets of 30 and 10.
            clarityLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int offsetX = clarity.getMeasuredWidth() / 3;
            int offsetY = clarity.getMeasuredHeight() / 3;

            clarityPopWindow.update(clarity, -offsetX, -offsetY, Math.round(clarityLayout.getMeasuredWidth()) * 2, clarityLayout.getMeasuredHeight());
        } else if (i == com.soldeza.ag.R.id.surface_container) {
            // Touching the video surface restarts the timer that hides the controls.
            startDismissControlViewTimer();
        } else if (i == com.soldeza.ag.R.id.back) {
            // The back button leaves fullscreen through backPress and otherwise enters fullscreen.
            if (screen == Jzvd.SCREEN_FULLSCREEN) {
                backPress();
            } else {
                gotoScreenFullscreen();
            }
        } else if (i == com.soldeza.ag.R.id.back_tiny) {
            clearFloatScreen();
        } else if (i == R.id.retry_btn) {
            // Retry repeats the URL and Wi-Fi checks, then adds the texture view again and returns
            // to the preparing state.
            if (this.jzDataSource.urlsMap.isEmpty() || this.jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(com.soldeza.ag.R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!this.jzDataSource.getCurrentUrl().toString().startsWith("file") &&
                    !this.jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                    !JZUtils.isWifiConnected(getContext()) &&
                    !WIFI_TIP_DIALOG_SHOWED) {
                showWifiDialog();
                return;
            }
            addTextureView();
            onStatePreparing();
        }

    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Saves the position on every progress callback, using the URL's string form, which maps
        // to the same preference key as the URL object used elsewhere.
        saveProgress(getContext(), jzDataSource.getCurrentUrl().toString(), position);
    }

    @Override
    public void onStateAutoComplete() {
        // Sets the completed state and its UI directly instead of calling the base version, then
        // zeroes the saved position so the next play starts from the beginning.
        state = STATE_AUTO_COMPLETE;
        backButton.setEnabled(true);
        cancelProgressTimer();
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
        changeUiToComplete();
        cancelDismissControlViewTimer();
        bottomProgressBar.setProgress(100);
        saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);

    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();

        // Only normal and fullscreen screens are adjusted. The seek buttons are hidden in normal
        // screen and shown in fullscreen; other screens keep what the base class set.
        switch (screen) {
            case SCREEN_NORMAL:
                backButton.setEnabled(true);
                startButton.setVisibility(VISIBLE);
                fastForwardButton.setVisibility(GONE);
                quickRetreatButton.setVisibility(GONE);
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_FULLSCREEN:
                backButton.setEnabled(true);
                fastForwardButton.setVisibility(VISIBLE);
                quickRetreatButton.setVisibility(VISIBLE);
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();


                break;
        }

    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // Each control is set again after the base call. In fullscreen the seek buttons follow the
        // start button's visibility, and in normal screen they stay gone; the loading indicator is
        // left as the base class set it.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);

        mRetryLayout.setVisibility(retryLayout);
        switch (screen) {
            case SCREEN_NORMAL:
                fastForwardButton.setVisibility(View.GONE);
                quickRetreatButton.setVisibility(View.GONE);
                break;
            case SCREEN_FULLSCREEN:
                fastForwardButton.setVisibility(startBtn);
                quickRetreatButton.setVisibility(startBtn);
                break;
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Controls are hidden only while media is active; in the idle, error or completed states
        // they stay visible.
        if (state != STATE_NORMAL
                && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            // Posted to the view's message queue. When it runs, it hides the controls, seek
            // buttons and clarity popup, and shows the thin bottom progress bar except in tiny
            // screen.
            post(new Runnable() {
                @Override
                public void run() {
                    topContainer.setVisibility(INVISIBLE);

                    bottomContainer.setVisibility(INVISIBLE);
                    startButton.setVisibility(INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    if (screen != SCREEN_TINY) {
                        bottomProgressBar.setVisibility(VISIBLE);
                    }
                    fastForwardButton.setVisibility(INVISIBLE);
                    quickRetreatButton.setVisibility(INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onAutoCompletion() {
        // On completion, the saved position is zeroed in both the JZUtils store and
        // CACHE_PROGRESS, and the keep-screen-on flag is cleared.
        super.onAutoCompletion();
        Runtime.getRuntime().gc();
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateAutoComplete();
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);
        cancelDismissControlViewTimer();
        saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();

        // Runs after the base icon update and overrides it. The seek buttons show only while
        // playing, and completion shows the replay icon and the replay text.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.btn_movie_suspend);
            replayTextView.setVisibility(GONE);
            fastForwardButton.setVisibility(VISIBLE);
            quickRetreatButton.setVisibility(VISIBLE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
            fastForwardButton.setVisibility(GONE);
            quickRetreatButton.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(com.soldeza.ag.R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
            fastForwardButton.setVisibility(GONE);
            quickRetreatButton.setVisibility(GONE);
        } else {
            startButton.setImageResource(R.mipmap.btn_movie_play);
            replayTextView.setVisibility(GONE);
            fastForwardButton.setVisibility(GONE);
            quickRetreatButton.setVisibility(GONE);
        }
    }

    private void onClarityItemClick(LinearLayout clarityLayout, View v) {
        // The tag is the item's URL index; passing the current position makes the new URL continue
        // from the same time.
        changeUrl((int) v.getTag(), getCurrentPositionWhenPlaying());
        clarity.setText(jzDataSource.getCurrentKey().toString());
        for (int j = 0; j < clarityLayout.getChildCount(); j++) {//设置点击之后的颜色
            if (j == jzDataSource.currentUrlIndex) {
                ((TextView) clarityLayout.getChildAt(j)).setTextColor(Color.parseColor("#fff85959"));
            } else {
                ((TextView) clarityLayout.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
            }
        }
        // Closes the popup opened from onClick once the switch is done.
        if (clarityPopWindow != null) {
            clarityPopWindow.dismiss();
        }
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();

    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
    }

    public void setIsEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public void reset() {
        // The position is saved before the engine is released because it is read from the live
        // player. Only a playing or paused player saves, so an idle or finished one keeps the
        // value already stored.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        textureViewContainer.removeAllViews();
        // Gives up audio focus and clears the keep-screen-on flag before releasing the engine.
        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        cancelDismissControlViewTimer();
        if (clarityPopWindow != null) {
            clarityPopWindow.dismiss();
        }
    }
}
