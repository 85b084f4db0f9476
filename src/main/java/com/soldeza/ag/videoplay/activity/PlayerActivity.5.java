package com.soldeza.ag.videoplay.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.model.CustomAdData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.view.AGVideo;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AdPreferences;
import unnamed.CommentAdapter2;
import unnamed.CommentListener;
import unnamed.EpisodeSelectDialog;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.PlayerController;
import unnamed.PlayerHelper;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;
import unnamed.VideoDataSource;

/**
 * Player screen. The AD05, AD07 and AD08 slots all come from the same advert list request, and
 * each outcome is stored with an on or off flag.
 */
public class PlayerActivity extends BaseActivity implements AGVideo.VideoPlayerListener, PlayerController.Callback, CommentListener.Callback, EpisodeSelectDialog.OnEpisodeSelectListener, NetworkStatusUtils.NetworkStateListener {
    public String movieEntrance;
    public int videoType;
    public String videoId;
    public String albumId = "";
    public AdvertEntity bottomAd;
    public ImageView coverImage;
    public long lastUpdateTime;
    public CountDownTimer browseTimer;
    public int bitrateIndex;
    public boolean isFullScreen;
    public String area;
    /**
     * screenVideoStart compares this with lastUpdateTime / 1000 and passes it on as the start
     * position, so it is handled as seconds.
     */
    public long lastSeekMs = 0L;
    public boolean firstPlay;
    public AdvertEntity.ListBean adBean;
    public int currentPage = 1;

    public boolean autoPlay = true;
    public NestedScrollView nestedScroll;
    public boolean autoPlayNext = true;
    public EditText commentEdit;
    public TextView episodeCountView;
    public List<EpisodeEntity> episodes;
    public EpisodeEntity currentEpisode;
    public VideoDataSource defaultAdvert;
    public int lastEpisodeIndex = -1;
    public boolean isAdPlaying;
    public VideoDataSource activeDialog;
    public VideoDataSource fallbackPlayer;
    public CommentAdapter2 commentTask;
    public int minCommentLength = 4;
    public TabLayout episodeTabs;
    public String lastPlayUrl = "";
    public String rating = "0.0";
    public String defaultRate = "0";
    /**
     * resolvePlayPath uses this as the preferred clarity key.
     */
    public int retryCount = 3;
    public String curPathTitle;
    public int pageIndex;
    public TextView actionText;
    public long accumulatedTime;
    public String curTitleText = "";
    /**
     * When positive, this is used unchanged as the cast start position.
     */
    public long lastPosition;
    public String contentId;
    public QuarterEntity quarterEntity;
    public AGVideo videoPlayer;
    public EpisodeSelectDialog episodeAdapter;
    public String screenPath = "";
    public boolean fullscreenReady = true;
    public int lastErrorCode = -1;
    public CustomAd customAd;
    public CustomAdData customAdData;
    public PlayEntity playEntity;
    public AdvertEntity advert;
    public PlayerHelper playerHelper;

    public void screenVideoStart(int position) {
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        playerInfo.setType(102);
        String videoPath = this.screenPath;

        // Casting is skipped when no screen path is set.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (videoPath.startsWith("https://")) {
            videoPath = videoPath.replace("https://", "http://");
        }
        playerInfo.setUrl(videoPath);
        // The header is given as a JSON object string that maps header names to values.
        playerInfo.setHeader("{\"Referer\":\"http://www.referer-host.example/\"}");

        // Saved position first, else the later of the play progress (ms) and the seek point (s)
        int startPosition;
        if (lastPosition <= 0L) {
            if (lastUpdateTime > 0L) {
                // Worked example: lastUpdateTime 125000 ms and lastSeekMs 90 give 125000 / 1000 =
                // 125, which is greater than 90, so casting starts at 125. With lastSeekMs 200 it
                // would start at 200.
                if (lastUpdateTime / 1000L > lastSeekMs) {
                    startPosition = (int) lastUpdateTime / 1000;
                } else {
                    startPosition = (int) lastSeekMs;
                }
            } else {
                // When no play progress has been recorded, the seek point is the start position
                // and is also copied into lastUpdateTime.
                lastUpdateTime = lastSeekMs;
                startPosition = (int) lastSeekMs;
            }
        } else {
            startPosition = (int) lastPosition;
        }
        TaggedLogger.logTagged("PlayerActivity", "screenVideoStart: " + startPosition + " --" + this.lastUpdateTime + "---" + lastSeekMs + "--" + this.lastUpdateTime / 1000L);
        playerInfo.setStartPosition(startPosition);
        playerInfo.setLoopMode(2);
        AGApplication.getLelinkPlayer().setDataSource(playerInfo);
        AGApplication.getLelinkPlayer().start();
    }

    public final void loadAd05() {
        String url = ApiUrls.ADVERT_LIST;
        HashMap<String, String> params = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse request, String requestId) {
                restartPlayback(PlayerActivity.this);
            }

            @Override
            public void onResponse(String rawResponse, String result, int status, String tip) {
                if (status != 2000 || TextUtils.isEmpty(rawResponse)) {
                    // The view is hidden only while the activity is live, but the stored record
                    // and preference are always updated.
                    if (isLive(PlayerActivity.this)) {
                        getAdImageView(PlayerActivity.this).setVisibility(View.GONE);
                    }
                    // Only this failure path stores the raw response with the disabled record. The
                    // other failure paths store null.
                    AdvertOperation.getInstance().insertAdvert("AD05", false, rawResponse);
                    AdPreferences.setIsOpenAd05(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    // JSONObject.get throws when "AD05" is missing, so a response without the slot
                    // takes the catch path and disables AD05.
                    Object adObj = json.get("AD05");
                    Map<String, Object> mapData = new LinkedHashMap<>();
                    if (adObj instanceof JSONObject && adObj != null) {
                        JSONObject adJson = (JSONObject) adObj;
                        List<JSONObject> list = new ArrayList<>();
                        list.add(adJson);
                        // The single slot object is wrapped as {"list": [slot]} so that Gson can
                        // map it onto AdvertEntity's list shape.
                        mapData.put("list", list);

                        JSONObject dataJson = new JSONObject(mapData);
                        setBottomAd(PlayerActivity.this, new Gson().fromJson(dataJson.toString(), AdvertEntity.class));
                        if (isLive(PlayerActivity.this)) {
                            refreshCommentList(PlayerActivity.this);
                        }
                        AdvertOperation.getInstance().insertAdvert("AD05", true, dataJson.toString());
                        AdPreferences.setIsOpenAd05(true);
                    } else {
                        if (isLive(PlayerActivity.this)) {
                            getAdImageView(PlayerActivity.this).setVisibility(View.GONE);
                        }
                        AdvertOperation.getInstance().insertAdvert("AD05", false, null);
                        AdPreferences.setIsOpenAd05(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isLive(PlayerActivity.this)) {
                        getAdImageView(PlayerActivity.this).setVisibility(View.GONE);
                    }
                    AdvertOperation.getInstance().insertAdvert("AD05", false, null);
                    AdPreferences.setIsOpenAd05(false);
                }
            }

            @Override
            public void onError(HttpResponse response, String result) {

            }
        }).postSilently(url, params);
    }

    public final void submitComment() {
        String url = ApiUrls.ADD_COMMENT;
        Map<String, String> params = new HashMap<>();
        String commentContent = commentEdit.getText().toString();
        // The empty check runs first so that empty input gets its own message rather than the
        // too-short one.
        if (TextUtils.isEmpty(commentContent)) {
            showMessage(getString(com.soldeza.ag.R.string.player_activity_please_input_comment_content));
            return;
        }
        // String.length counts UTF-16 units, so a two-character Chinese comment (length 2) is
        // rejected against the default of 4.
        if (commentContent.length() < minCommentLength) {
            showMessage(getString(com.soldeza.ag.R.string.player_activity_please_input_comment_content_more));
            return;
        }
        // Type 1 comments are keyed by album with vId "0", and other types by video with lId "0".
        // Exactly one id is real.
        if (videoType == 1) {
            params.put("vId", "0");
            params.put("lId", albumId);
        } else {
            params.put("lId", "0");
            params.put("vId", videoId);
        }
        params.put("userToken", UserPrefs.getToken());
        params.put("content", commentContent);
        params.put("vpath", curTitleText);
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onError(HttpResponse response, String result) {
                if (getEpisodeAdapter(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackCommentResult(getEpisodeAdapter(PlayerActivity.this).title, result,
                            getEpisodeTitle(PlayerActivity.this), false);
                }
            }

            @Override
            public void onFailure(HttpResponse request, String result) {
                if (getEpisodeAdapter(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackCommentResult(getEpisodeAdapter(PlayerActivity.this).title, result,
                            getEpisodeTitle(PlayerActivity.this), false);
                }
                refreshHistory(PlayerActivity.this);
            }

            @Override
            public void onResponse(String rawResponse, String requestId, int statusCode, String message) {
                // This runs for every status: the message is always shown and the input is cleared
                // even when the comment was refused. Analytics records success only for 2000, with
                // a fixed placeholder in place of the message.
                showMessage(message);
                if (getEpisodeAdapter(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackCommentResult(getEpisodeAdapter(PlayerActivity.this).title, statusCode == 2000 ? "无" : message,
                            getEpisodeTitle(PlayerActivity.this), statusCode == 2000);
                }

                setEpisodeIndex(PlayerActivity.this, 1);
                setPreparing(PlayerActivity.this, false);
                getCommentInput(PlayerActivity.this).setText("");
                hideLoading(PlayerActivity.this);
                resetState(PlayerActivity.this);
            }
        }).postJson(url, params);
    }

    public final void readArguments(Bundle args) {
        // A null bundle leaves every field at its current value. Otherwise, null or empty strings
        // fall back to the defaults below.
        if (args != null) {
            albumId = args.getString("lid");
            if (TextUtils.isEmpty(albumId)) {
                albumId = "";
            }
            videoId = args.getString("vid");
            if (TextUtils.isEmpty(videoId)) {
                videoId = "";
            }
            // Bundle.getInt returns 0 when "type_cat" is absent, which selects the video-id branch
            // in the comment requests.
            videoType = args.getInt("type_cat");
            log("lid:" + albumId + "  vid:" + videoId + "  type_cat:" + videoType);

            lastPlayUrl = args.getString("title");
            if (TextUtils.isEmpty(lastPlayUrl)) {
                lastPlayUrl = "";
            }
            rating = args.getString("score");
            if (TextUtils.isEmpty(rating)) {
                rating = "0.0";
            }
            defaultRate = args.getString("playTotal");
            if (TextUtils.isEmpty(defaultRate)) {
                defaultRate = "0";
            }
        }
    }

    public final void setupSources(String vpath, String md5) {
        int type = adBean != null ? adBean.getAdType() : 0;
        // Type 1 and the default branch make the content source active and seek to saved progress.
        // Type 2 makes the ad video source active and skips that seek. Every branch rebuilds
        // defaultAdvert and needs currentEpisode to be non-null.
        if (type == 1) {
            videoPlayer.setAdvert(1);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            currentEpisode.setVpath(vpath);
            // md5 becomes the name of the source.
            setDefaultAdvert(vpath, md5);
            activeDialog = defaultAdvert;
            seekToSavedProgress();
            restorePlayProgress();
        } else if (type == 2) {
            // The ad source from prepareAdvert becomes active before defaultAdvert is rebuilt, so
            // activeDialog does not point at the new content source here.
            activeDialog = fallbackPlayer;
            videoPlayer.setAdvert(2);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            restorePlayProgress();
            currentEpisode.setVpath(vpath);
            setDefaultAdvert(vpath, md5);
        } else {
            videoPlayer.setAdvert(0);
            currentEpisode.setVpath(vpath);
            setDefaultAdvert(vpath, md5);
            activeDialog = defaultAdvert;
            seekToSavedProgress();
            restorePlayProgress();
        }
    }

    public final void loadAd08() {
        String url = ApiUrls.ADVERT_LIST;
        HashMap<String, String> params = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse request, String requestId) {
                initLayout(PlayerActivity.this);
            }

            @Override
            public void onResponse(String rawResponse, String result, int status, String tip) {
                if (status != 2000 || TextUtils.isEmpty(rawResponse)) {
                    AdvertOperation.getInstance().insertAdvert("AD08", false, rawResponse);
                    AdPreferences.setIsOpenAd08(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    Object adObj = json.get("AD08");
                    Map<String, Object> mapData = new LinkedHashMap<>();
                    if (adObj instanceof JSONObject && adObj != null) {
                        JSONObject adJson = (JSONObject) adObj;
                        // AD08 also needs a "config" object. A missing key throws and disables the
                        // slot, and a non-object value disables it directly.
                        Object configObj = adJson.get("config");
                        if (configObj instanceof JSONObject && configObj != null) {
                            JSONObject configJson = (JSONObject) configObj;
                            List<JSONObject> list = new ArrayList<>();
                            list.add(adJson);
                            mapData.put("list", list);
                            mapData.put("config", configJson);

                            JSONObject dataJson = new JSONObject(mapData);
                            setPendingAdvert(PlayerActivity.this, new Gson().fromJson(dataJson.toString(), AdvertEntity.class));
                            // If Gson yields null, nothing is recorded and the earlier AD08 record
                            // and preference stay as they were.
                            if (getPendingAdvert(PlayerActivity.this) != null) {
                                // The ad is shown at once only in fullscreen. Otherwise it is only
                                // kept as the pending advert.
                                if (isInFullscreen(PlayerActivity.this)) {
                                    showAdvert(PlayerActivity.this, getPendingAdvert(PlayerActivity.this));
                                }
                                AdvertOperation.getInstance().insertAdvert("AD08", true, dataJson.toString());
                                AdPreferences.setIsOpenAd08(true);
                            }
                        } else {
                            AdvertOperation.getInstance().insertAdvert("AD08", false, null);
                            AdPreferences.setIsOpenAd08(false);
                        }
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD08", false, null);
                        AdPreferences.setIsOpenAd08(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert("AD08", false, null);
                    AdPreferences.setIsOpenAd08(false);
                }
            }

            @Override
            public void onError(HttpResponse response, String result) {
            }
        }).postSilently(url, params);
    }

    public final void updateBottomAd() {
        if (bottomAd != null) {
            List<AdvertEntity.ListBean> list = bottomAd.getList();
            if (list != null && list.size() > 0) {
                AdvertEntity.ListBean adBean = list.get(0);
                if (adBean != null) {
                    String imgUrl = adBean.getImgUrl();
                    // Only the first list item is used. A switch value of 1 hands the slot to the
                    // third-party CustomAd and leaves coverImage as it is.
                    bitrateIndex = adBean.getOther_ad_switch();
                    if (bitrateIndex == 1) {
                        String android_id = adBean.getOther_ad_android_id();
                        customAd = new CustomAd(this, android_id, adLoadListener);
                        customAd.loadAd(99);
                    } else {
                        // The image is shown only when the AD05 preference is on and the URL is
                        // non-empty. Every other path hides it.
                        if (AdPreferences.getIsOpenAd05() && !TextUtils.isEmpty(imgUrl)) {
                            coverImage.setVisibility(View.VISIBLE);
                            ImageLoader2.loadStringWithCropAndListener(getApplicationContext(), imgUrl, coverImage, 6, com.soldeza.ag.R.mipmap.default_pic_h_l, adImageListener);
                        } else {
                            coverImage.setVisibility(View.GONE);
                        }
                    }
                } else {
                    coverImage.setVisibility(View.GONE);
                }
            } else {
                coverImage.setVisibility(View.GONE);
            }
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    public final void loadComments() {
        String url = ApiUrls.COMMENT_LIST;
        Map<String, String> params = new HashMap<>();
        if (videoType == 1) {
            params.put("vId", "0");
            params.put("lId", albumId);
        } else {
            params.put("lId", "0");
            params.put("vId", videoId);
        }
        params.put("userToken", UserPrefs.getToken());
        // Pages start at 1.
        params.put("page", currentPage + "");
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse request, String requestId) {
                hideLoading(PlayerActivity.this);
            }

            @Override
            public void onResponse(String rawResponse, String result, int status, String tip) {
                // The refresh indicator is ended for any status, but only status 2000 is parsed.
                getRefreshLayout(PlayerActivity.this).p();
                if (status == 2000) {
                    parseCommentList(PlayerActivity.this, rawResponse);
                }
            }

            @Override
            public void onError(HttpResponse response, String result) {
            }
        }).postJsonLoading(url, params, false);
    }

    public final void prepareAdvert() {
        showContentView();

        int type = 0;
        if (advert != null) {
            // Precondition: a non-null advert must hold a list with at least one item, or this
            // throws.
            adBean = advert.getList().get(0);
            type = adBean.getAdType();
        }

        // Any ad type other than 1 or 2 stops after showContentView, so neither setupVideo nor
        // startPlayback runs from here.
        if (type == 1) {
            videoPlayer.setAdvert(1);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            activeDialog = defaultAdvert;
            setupVideo();
        } else if (type == 2) {
            // The ad's own video URL and name become the active source, so the ad plays before the
            // content.
            fallbackPlayer = new VideoDataSource(adBean.getVideoUrl(), adBean.getName());
            activeDialog = fallbackPlayer;
            videoPlayer.setAdvert(2);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            startPlayback();
        }
    }

    public final void loadLikes() {
        String url = ApiUrls.GUESS_LIKE;
        Map<String, String> params = new HashMap<>();

        String td = "";
        String tags = "";
        if (playEntity != null) {
            td = playEntity.getCVid();
            tags = playEntity.getTags();

            QuarterEntity videoSet = playEntity.getVideoSet();
            // An empty albumId is filled in from the video set. The change stays on the field, so
            // later comment calls use it too.
            if (TextUtils.isEmpty(albumId) && videoSet != null) {
                albumId = videoSet.getLid();
            }
        }

        params.put("userToken", UserPrefs.getToken());
        params.put("lId", albumId);
        params.put("vId", videoId);
        params.put("cVid", td);
        params.put("tags", tags);
        params.put("typeCat", videoType + "");
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse request, String requestId) {
                refreshLikes(PlayerActivity.this);
            }

            @Override
            public void onResponse(String rawResponse, String result, int status, String tip) {
                // These two extra codes are handled exactly like 2000.
                if (status == 2000 || status == 420003 || status == 420004) {
                    if (!TextUtils.isEmpty(rawResponse)) {
                        TaggedLogger.logRawMessage(rawResponse);
                        try {
                            setSpecialList(PlayerActivity.this, new Gson().fromJson(rawResponse, new TypeToken<List<SpecialDetailsEntity>>() {
                            }.getType()));
                            if (getSpecialList(PlayerActivity.this) != null && getSpecialList(PlayerActivity.this).size() > 0) {
                                getLikeAdapter(PlayerActivity.this).setItems(getSpecialList(PlayerActivity.this));
                            } else {
                                getLikeAdapter(PlayerActivity.this).setItems(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        getLikeAdapter(PlayerActivity.this).setItems(null);
                    }
                } else {
                    showMessage(tip);
                }
            }

            @Override
            public void onError(HttpResponse response, String result) {
            }
        }).postJsonLoading(url, params, false);
    }

    public final void applyCardAdvert(AdvertEntity advert) {
        videoPlayer.setCardAdvert(advert);
    }

    @Override
    public void onEpisodeSelected(EpisodeEntity episode, int position) {
        albumId = episode.getLid();
        // Integer.parseInt throws NumberFormatException when type_cat is null or not a number, and
        // in that case the album id has already been changed.
        videoType = Integer.parseInt(episode.getType_cat());
        videoId = episode.getVid();
        TabLayout.Tab tab = episodeTabs.getTabAt(position);
        // getTabAt returns null for an index out of range, and then the selection is left
        // unchanged.
        if (tab != null) {
            tab.select();
        }
    }

    public final void loadAd07() {
        String url = ApiUrls.ADVERT_LIST;
        HashMap<String, String> params = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse request, String requestId) {
                loadDetail(PlayerActivity.this);
            }

            @Override
            public void onResponse(String rawResponse, String result, int status, String tip) {
                if (status != 2000 || TextUtils.isEmpty(rawResponse)) {
                    AdvertOperation.getInstance().insertAdvert("AD07", false, rawResponse);
                    AdPreferences.setIsOpenAd07(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    Object adObj = json.get("AD07");
                    Map<String, Object> mapData = new LinkedHashMap<>();
                    if (adObj instanceof JSONObject && adObj != null) {
                        JSONObject adJson = (JSONObject) adObj;
                        List<JSONObject> list = new ArrayList<>();
                        list.add(adJson);
                        mapData.put("list", list);

                        JSONObject dataJson = new JSONObject(mapData);
                        AdvertEntity advert = new Gson().fromJson(dataJson.toString(), AdvertEntity.class);
                        // A null Gson result leaves the earlier AD07 record and preference
                        // unchanged.
                        if (advert != null) {
                            // The ad is attached only while seeking, but the slot is recorded as
                            // enabled whenever the parsed advert is non-null.
                            if (isSeeking(PlayerActivity.this)) {
                                List<AdvertEntity.ListBean> adList = advert.getList();
                                if (adList != null && adList.size() > 0) {
                                    attachAd(PlayerActivity.this, adList.get(0));
                                }
                            }
                            AdvertOperation.getInstance().insertAdvert("AD07", true, dataJson.toString());
                            AdPreferences.setIsOpenAd07(true);
                        }
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD07", false, null);
                        AdPreferences.setIsOpenAd07(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert("AD07", false, null);
                    AdPreferences.setIsOpenAd07(false);
                }
            }

            @Override
            public void onError(HttpResponse response, String result) {

            }
        }).postSilently(url, params);
    }

    public final void applyVideoInfo() {
        if (videoPlayer != null) {
            videoPlayer.reset();
        }

        // The player is always reset, but play info is pushed only when there is a titled season.
        // That path also needs currentEpisode to be non-null.
        if (quarterEntity != null && !TextUtils.isEmpty(quarterEntity.getTitle())) {
            Bundle args = new Bundle();
            args.putString("videoTitle", quarterEntity.getTitle());
            args.putString("vpath", curTitleText);
            args.putInt("currentSet", currentEpisode.getCurrentSet());
            // pageIndex is the clarity key last chosen in resolvePlayPath.
            args.putInt("clarityKey", pageIndex);
            videoPlayer.setCurrentVideoPlayInfo(args);
            videoPlayer.setVideoId(videoId);
            videoPlayer.setMovieEntrance(movieEntrance);
            videoPlayer.setCountryReal(area);
        }
    }

    @Override
    public void onPartsClick() {
        // The dialog is built on first open only and then reused with the same listener. Only the
        // animations and style are reapplied on each open.
        if (episodeAdapter == null) {
            episodeAdapter = new EpisodeSelectDialog(this, episodes);
            episodeAdapter.setOnEpisodeSelectListener(this);
        }
        episodeAdapter.setPopupGravity(5)
                .setShowAnimation(createSlideAnimation(1.0F, 0.0F, 300))
                .setDismissAnimation(createSlideAnimation(0.0F, 1.0F, 300))
                .setBackgroundColor(0)
                .showPopupWindow();
    }

    public final String resolvePlayPath(EpisodeEntity episode) {
        String path;
        if (episode.getPlayPath() != null) {
            if (episode.getPlayPath().size() > 0) {
                path = episode.getPlayPath().get(0).getPath();
                videoPlayer.updateQualityText(episode.getPlayPath().get(0).getShort_title());
                // Prefer the entry whose clarity key matches the preferred one
                for (int i = 0; i < episode.getPlayPath().size(); i++) {
                    // The loop does not break, so if several entries share the preferred key the
                    // last one wins. If none matches, the path and quality text stay those of the
                    // first entry, but curPathTitle and pageIndex keep their earlier values.
                    // Example: keys 1, 2, 3 with retryCount 3 select the third entry.
                    if (episode.getPlayPath().get(i).getKey() == retryCount) {
                        path = episode.getPlayPath().get(i).getPath();
                        curPathTitle = episode.getPlayPath().get(i).getTitle();
                        pageIndex = episode.getPlayPath().get(i).getKey();
                        videoPlayer.updateQualityText(episode.getPlayPath().get(i).getShort_title());
                    }
                }
            } else {
                path = episode.getVpath();
            }
        } else {
            path = episode.getVpath();
        }
        return path;
    }

    public final void setDefaultAdvert(String url, String name) {
        defaultAdvert = new VideoDataSource(url, name);
    }

    public static interface BrowseListener {

        public void start();

        public void onLoading();

        public void onError(int code);

        public void onPause();

        public void onProgress(int position);

        public void onComplete();

        public void onDevicesFound(List<LelinkServiceInfo> infos);

        public void onStop();
    }
}
