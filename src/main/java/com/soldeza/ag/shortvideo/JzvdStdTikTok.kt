/*
 * Turns the JzvdStd player into a looping feed item where most stock controls are hidden and only
 * a bottom seek bar and a start button remain. Playback loops in two ways. After preparation,
 * isLooping is set on the underlying MediaPlayer, and on completion the player seeks to zero and
 * starts again. While the user drags, the seek bar turns thick and shows a time label. Once
 * progress passes the halfway mark, a watch record fires once per URL. Every seek bar callback is
 * then passed on to seekBarChangeListener.
 */
package com.soldeza.ag.shortvideo

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cn.jzvd.JZMediaSystem
import cn.jzvd.JzvdStd

import com.soldeza.ag.R

import unnamed.DisplayUtils
import unnamed.StatePlayingListener
import unnamed.StatePrepareListener

class JzvdStdTikTok : JzvdStd {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Created and added to this view on first use, from onProgressChanged or onStartTrackingTouch.
     * It fills the parent with its text at the bottom centre, 40dp above the bottom edge, and is
     * visible only while the user drags the seek bar.
     */
    private val progressTv: TextView by lazy {
        TextView(getContext()).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#FFFFFF"))
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            visibility = View.GONE
            addView(this, RelativeLayout.LayoutParams(-1,-1).apply {
                bottomMargin = DisplayUtils.dpToPx(40).toInt()
            })
        }
    }

    /**
     * Receives each seek bar callback after this view has handled it.
     */
    var seekBarChangeListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * Holds the URL for which progressWatchRecord last fired, so the record is sent once per URL.
     */
    var recordUrl = ""
    var progressWatchRecord: (() -> Unit)? = null
    var statePlayingListener: StatePlayingListener? = null



    /**
     * Looping is set only when the engine is JZMediaSystem backed by a MediaPlayer; with any other
     * engine the safe casts give null and nothing happens.
     */
    private val onStatePrepareListener: StatePrepareListener by lazy {
        object : StatePrepareListener {
            override fun onStatePrepare() {
                ((mediaInterface as? JZMediaSystem)?.mediaPlayer as? android.media.MediaPlayer)?.isLooping = true
            }
        }
    }

    override fun init(context: Context?) {
        super.init(context)
        bottomContainer.isVisible = true
        currentTimeTextView.isVisible = false
        tinyBackImageView.isVisible = false
        backButton.isVisible = false
        totalTimeTextView.isVisible = false
        fullscreenButton.isVisible = false
        topContainer.isVisible = false
        loadingProgressBar.isVisible = false
        bottomProgressBar.isVisible = false
        thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER

        setThinProgressStyle()
        // The cast requires the seek bar's parent to be a LinearLayout. The bar is pinned to its
        // bottom with 25dp side padding and no bottom padding.
        val layoutParams = progressBar.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.BOTTOM
        progressBar.layoutParams = layoutParams
        progressBar.setPadding(DisplayUtils.dpToPx(25).toInt(), progressBar.paddingTop, DisplayUtils.dpToPx(25).toInt(), 0)
    }

    fun setThinProgressStyle() {
        progressBar.thumb = ContextCompat.getDrawable(progressBar.context,R.drawable.seekbar_thumb_thin)
        progressBar.progressDrawable = ContextCompat.getDrawable(progressBar.context,R.drawable.seekbar_white_gray_line_thin)
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        topContainer.isVisible = false
    }



    override fun onStatePlaying() {
        super.onStatePlaying()
        statePlayingListener?.onPlaying()
    }

    //region progress watch record

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            super.onProgressChanged(seekBar, progress, fromUser)
            // 播放过半且为新地址时记录一次观看
            if (progress * 2 >= progressBar.max) {
                if (!TextUtils.equals(jzDataSource.getCurrentUrl() as String, recordUrl)) {
                    recordUrl = jzDataSource.getCurrentUrl() as String
                    progressWatchRecord?.invoke()
                }
            }
            if (duration > 0L) {
                val durationSeconds = duration / 1000
                // Progress is read as a percentage of the duration, which is treated as
                // milliseconds. For example, 95000 ms gives 95 s, and progress 40 gives 40 * 95 /
                // 100 = 38, shown as 0:38 / 1:35.
                val progressStr =
                    formatTime(progress * durationSeconds / 100) + " / " + formatTime(durationSeconds)
                progressTv.text = progressStr
            } else progressTv.text = ""
            seekBarChangeListener?.onProgressChanged(seekBar, progress, fromUser)
        }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        // Setting progress on the SeekBar triggers onProgressChanged with fromUser false, so
        // normal playback also drives the watch record and the time label.
        progressBar.progress = progress
    }

    fun formatTime(second: Long): String {
        // Splits whole seconds into minutes and seconds, e.g. 95 gives 1:35; seconds are not zero
        // padded, so 65 gives 1:5.
        return "${second / 60}:${second % 60}"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        // While dragging, the bar uses the thick drawables and the time label shows;
        // onStopTrackingTouch restores the thin style and hides the label.
        progressBar.thumb = ContextCompat.getDrawable(progressBar.context,R.drawable.seekbar_thumb_thick)
        progressBar.progressDrawable = ContextCompat.getDrawable(progressBar.context,R.drawable.seekbar_white_gray_line_thick)
        progressTv.isVisible = true
        seekBarChangeListener?.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        setThinProgressStyle()
        progressTv.isVisible = false
        seekBarChangeListener?.onStopTrackingTouch(seekBar)
    }
    //endregion

    override fun setBufferProgress(bufferProgress: Int) {
    }

    /**
     * The bottom container always stays visible, and the back buttons, bottom progress bar and
     * battery layout always stay gone. The bottomCon and bottomPro arguments are ignored; the
     * others apply as given.
     */
    override fun setAllControlsVisiblity(
        topCon: Int, bottomCon: Int, startBtn: Int,
        loadingPro: Int, thumbImg: Int, bottomPro: Int, retryLayout: Int
    ) {
        topContainer.visibility = topCon
        tinyBackImageView.visibility = View.GONE
        backButton.visibility = View.GONE


        bottomContainer.visibility = View.VISIBLE
        startButton.visibility = startBtn
        loadingProgressBar.visibility = loadingPro
        thumbImageView.visibility = thumbImg
        bottomProgressBar.visibility = View.GONE
        mRetryLayout.visibility = retryLayout

        batteryTimeLayout.visibility = View.GONE
    }

    /**
     * Replaces the stock completion handling without calling super: it rewinds to zero and starts
     * again.
     */
    override fun onAutoCompletion() {
        // 播放结束后从头循环播放
        mediaInterface?.seekTo(0L)
        mediaInterface?.start()
    }

    override fun onClickUiToggle() {
        super.onClickUiToggle()
        // A tap on the video toggles play and pause through the start button and keeps the top
        // container hidden.
        startButton.performClick()
        topContainer.isVisible = false
    }


    private fun restoreControlsUi(self: JzvdStdTikTok) = with(self) {
        bottomContainer.visibility = View.VISIBLE
        topContainer.visibility = View.INVISIBLE
        startButton.visibility = View.INVISIBLE
        clarityPopWindow?.dismiss()
        // When screen is 2, the bottom progress bar is left unchanged.
        if (screen != 2) {
            bottomProgressBar.visibility = View.GONE
        }
    }

    override fun dissmissControlView() {
        // In states 0, 6 and 7 the controls are left unchanged; in any other state the restore
        // runs later on the UI thread via post.
        if (state != 0
            && state != 7
            && state != 6
        ) {
            post { restoreControlsUi(self = this) }
        }
    }


    override fun updateStartImage() {
        when (state) {
            // States 4 and 6 show the start button with the play icon, state 7 hides it, and every
            // other state only sets the icon; the replay text is hidden in all cases.
            4 -> {
                startButton.visibility = View.VISIBLE
                startButton.setImageResource(R.mipmap.tiktok_play_tiktok)
                replayTextView.visibility = View.GONE
            }
            6 -> {
                startButton.visibility = View.VISIBLE
                startButton.setImageResource(R.mipmap.tiktok_play_tiktok)
                replayTextView.visibility = View.GONE
            }
            7 -> {
                startButton.visibility = View.INVISIBLE
                replayTextView.visibility = View.GONE
            }
            else -> {
                startButton.setImageResource(R.mipmap.tiktok_play_tiktok)
                replayTextView.visibility = View.GONE
            }
        }
    }

    private fun invokeStatePrepare(self: JzvdStdTikTok) = with(self) {
        onStatePrepareListener.onStatePrepare()
    }

    override fun onPrepared() {
        super.onPrepared()
        // Posted so the looping flag is set after super.onPrepared has returned.
        post { invokeStatePrepare(self = this@JzvdStdTikTok) }
    }


}
