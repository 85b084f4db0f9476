/*
 * Plays video for a Jzvd view through an IjkMediaPlayer that is built, used and released on its
 * own handler thread. Each player callback is passed back through a handler made on the thread
 * that called prepare before it reaches the view. prepare releases any current player, then builds
 * a new one with options, caching and an optional HLS key, and prepares it asynchronously. The
 * shared static SAVED_SURFACE decides whether an arriving texture starts a new player or is put
 * back onto the view. seekTo drops a repeat of the last target until onSeekComplete clears it.
 */
package com.soldeza.ag.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.soldeza.ag.view.AGVideo;
import com.garbenor.rwxchina.basiclib.MyApplication;

import java.io.File;
import java.io.IOException;

import jaygoo.library.m3u8downloader.bean.Headers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

import unnamed.CryptoUtil;
import unnamed.TaggedLogger;


public class JZMediaIjk extends JZMediaInterface implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener,IMediaPlayer.OnSeekCompleteListener,IMediaPlayer.OnTimedTextListener
         {
    private String TAG = "JZMediaIjk";
    /**
     * Last target passed to seekTo. A repeated request for the same time is dropped until that
     * seek completes.
     */
    private long previousSeek = 0;

    /**
     * Volatile because the media thread assigns it while the calling thread reads and clears it.
     * Null means either no player exists or the build task has not run yet.
     */
    public volatile IjkMediaPlayer ijkMediaPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }
    /**
     * Resets the last seek target, starts a fresh media thread and posts the player build to it,
     * so the field stays null until that task runs. prepare calls release first so the old player
     * and thread are handed off before these fields are replaced.
     */
    private void initSamplePlayer() {
        previousSeek = -1;
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        handler = new Handler();

        mMediaHandler.post(() -> {
            ijkMediaPlayer = new IjkMediaPlayer();

            // With this option at 0 the player stops after preparing, so playback begins only when
            // start is called.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            // 1024*1024 gives a limit of 1,048,576 bytes.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024*1024);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000L);


            // Adds a header option only when refererValue is non-empty; the key and value strings
            // are joined exactly as given.
            if (!TextUtils.isEmpty(Headers.refererValue)) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", Headers.refererKey + Headers.refererValue);
            }
            ijkMediaPlayer.setOnPreparedListener(this);
            ijkMediaPlayer.setOnVideoSizeChangedListener(this);
            ijkMediaPlayer.setOnCompletionListener(this);
            ijkMediaPlayer.setOnErrorListener(this);
            ijkMediaPlayer.setOnInfoListener(this);
            ijkMediaPlayer.setOnBufferingUpdateListener(this);
            ijkMediaPlayer.setOnSeekCompleteListener(this);
            ijkMediaPlayer.setOnTimedTextListener(this);
            // Looping defaults to false when the view has no data source.
            boolean loop = jzvd.jzDataSource != null && jzvd.jzDataSource.looping;
            ijkMediaPlayer.setLooping(loop);
            try {
                // Options are set before setDataSource and prepareAsync, which open the stream
                // with them.
                setMediaDecrypt(jzvd.jzDataSource.getCurrentUrl().toString());
                setEnableCached(MyApplication.getContext());

                // Checked because release on the calling thread can clear the field while this
                // task is running.
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString());
                    ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    ijkMediaPlayer.setScreenOnWhilePlaying(true);
                    ijkMediaPlayer.prepareAsync();
                    setVolume(1, 1);
                    // Attaches the view's texture only if one already exists; otherwise a surface
                    // has to arrive later, for example through setSurface.
                    TextureView textureView = jzvd.textureView;
                    if (textureView != null) {
                        if (textureView.getSurfaceTexture() != null) {
                            ijkMediaPlayer.setSurface(new Surface(jzvd.textureView.getSurfaceTexture()));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Reported on the handler thread as an unknown error with an IO extra code, the
                // same route that player errors take.
                handler.post(() -> jzvd.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO));
            }
        });
    }
    /**
     * Matches anywhere in the URL, ignoring case, so "a.M3u8?t=1" counts as m3u8.
     */
    private boolean isM3u8File(String url) {
        return url.toUpperCase().contains(".M3U8");
    }
    /**
     * Points the player's file cache at an ijkplayer/cache folder named after the package on
     * external storage. The cache is capped at 200 * 1024 * 1024 = 209,715,200 bytes. Any
     * exception is printed, and player setup goes on without these options.
     */
    private void setEnableCached(Context context) {
        String cacheRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/ijkplayer/cache";
        try {
            final File cacheRoot = new File(cacheRootPath);
            if (!cacheRoot.exists()) {
                cacheRoot.mkdirs();
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache2-dir",cacheRootPath);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache2-dir-max-size", 200 * 1024 * 1024L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only for an m3u8 URL: a key is derived through CryptoUtil.decrypt from a fixed string and
     * passed as the hls-base64-key option. Other URLs get no key option.
     */
    private void setMediaDecrypt(String mediaUrl) {
        if (isM3u8File(mediaUrl)) {
            String message = "saIZXc4yMvq0Iz56";
            String key = CryptoUtil.decrypt(message);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "hls-base64-key", key);
        }
    }
    @Override
    public long getCurrentPosition() {
        // Returns 0 when there is no player, for example before the media thread builds one or
        // after release.
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return ijkMediaPlayer != null ? ijkMediaPlayer.isPlaying() : false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // Every player callback below is reposted to handler, so the view is only touched on that
        // handler's thread.
        handler.post(() -> jzvd.setBufferProgress(percent));
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        handler.post(() -> jzvd.onAutoCompletion());
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        handler.post(() -> jzvd.onError(what,extra));
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        handler.post(() -> jzvd.onInfo(what, extra));
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        handler.post(() -> jzvd.onPrepared());
    }

    @Override

    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        // Clearing the last target here lets a later seekTo to the same time go through again.
        handler.post(() -> {
            previousSeek = -1;
            jzvd.onSeekComplete();
        });
    }

    /**
     * When no texture is saved, the arriving texture is stored in the shared static field and
     * prepare is called, so the new player attaches it. When one is already saved, that saved
     * texture is put back onto the view so playback keeps its surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture mSurfaceTexture, int width, int height) {
        if (JZMediaInterface.SAVED_SURFACE == null) {
            JZMediaInterface.SAVED_SURFACE = mSurfaceTexture;
            prepare();
        } else {
            try {
                jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture, so it stays usable as
        // SAVED_SURFACE.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }


    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        // Reads the size back from the player when the posted task runs instead of using the
        // callback arguments; the sar values are ignored.
        handler.post(() -> jzvd.onVideoSizeChanged(iMediaPlayer.getVideoWidth(),iMediaPlayer.getVideoHeight()));
    }

    @Override
    public void pause() {
        if (ijkMediaPlayer != null) ijkMediaPlayer.pause();
    }

    @Override
    public void prepare() {
        new StringBuilder().append("prepare  jzvd.state:").append(jzvd.state);
        release();
        initSamplePlayer();
    }

    @Override
    public void release() {
        // Does nothing unless a handler, a thread and a player all exist. While a build is still
        // pending it is therefore a no-op and leaves SAVED_SURFACE as it is.
        if (mMediaHandler != null && mMediaHandlerThread != null && ijkMediaPlayer != null) {
            // The captured copies let the posted task release this player and quit this thread
            // even after the fields are cleared or replaced by a new build.
            final IjkMediaPlayer tmpMediaPlayer = this.ijkMediaPlayer;
            final HandlerThread tmpHandlerThread = this.mMediaHandlerThread;
            // After this the next onSurfaceTextureAvailable calls prepare again instead of reusing
            // a texture.
            JZMediaInterface.SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                try {
                    tmpMediaPlayer.setSurface(null);
                    tmpMediaPlayer.release();
                    // The thread quits only after the player has been released, because both steps
                    // run in one task on that thread.
                    tmpHandlerThread.quit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            // mMediaHandler keeps pointing at the old handler until initSamplePlayer replaces it.
            this.ijkMediaPlayer = null;
            this.mMediaHandlerThread = null;
        }
    }

    /**
     * For example, if the last target was 5000, seekTo(5000) is ignored until onSeekComplete runs,
     * while seekTo(6000) proceeds. When the target is at or past getCacheStatisticFilePos, an
     * AGVideo view shows its loading state first. The target is also copied into seekToInAdvance.
     */
    @Override
    public void seekTo(long time) {
        TaggedLogger.logTaggedMessage(TAG,"seekTo:time："+time+"     previousSeek:"+previousSeek);
        if (ijkMediaPlayer == null) {
            return;
        }
        if(time!=previousSeek){
            long cacheStatisticFilePos = ijkMediaPlayer.getCacheStatisticFilePos();
            if(time>=cacheStatisticFilePos){
                if(jzvd instanceof AGVideo){
                    AGVideo agVideo = (AGVideo) jzvd;
                    agVideo.showBackAndLoading();
                }
            }
            TaggedLogger.logTaggedMessage(TAG,"seekTo:"+time);
            ijkMediaPlayer.seekTo(time);
            previousSeek = time;
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (ijkMediaPlayer != null) ijkMediaPlayer.setSpeed(speed);
    }

    /**
     * There is no null check here, unlike the other setters; an exception from a missing player is
     * printed and ignored.
     */
    @Override
    public void setSurface(Surface surface) {
        try {
            ijkMediaPlayer.setSurface(surface);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setVolume(float left, float right) {
        if (ijkMediaPlayer != null) ijkMediaPlayer.setVolume(left, right);
    }

    @Override
    public void start() {
        // With no player and none being built, start rebuilds one instead of playing; playback
        // then waits for onPrepared.
        if (ijkMediaPlayer != null) {
            TaggedLogger.logTaggedMessage(TAG,"start simpleExoPlayer");
            ijkMediaPlayer.start();
        }else if (mMediaHandlerThread == null) {
            TaggedLogger.logTaggedMessage(TAG,"start simpleExoPlayer为空");
            release();
            initSamplePlayer();
        }
    }

}
