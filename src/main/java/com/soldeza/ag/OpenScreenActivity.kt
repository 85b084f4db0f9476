/*
 * Shows a full-screen splash ad before the main screen, picking either a cached in-house ad or an
 * ad fetched through the xAd SDK. initContext reads the stored ad config and branches. Both paths
 * end in the image view, either straight from a local file or through Glide, whose listener
 * reveals the skip button and starts a six-second countdown. Shared flags such as isHotStart,
 * isVip, adShown and countdownFinished decide whether a tap, the countdown end or the two-second
 * timeout leads to MainActivity or to the VIP page. Every failure path calls goToMain, which
 * finishes this screen.
 */
package com.soldeza.ag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.adsdk.xad.ad.custom.CustomAd
import com.adsdk.xad.ad.custom.CustomAdLoadListener
import com.adsdk.xad.ad.listener.AdError
import com.adsdk.xad.model.CustomAdData
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.soldeza.ag.aboutme.activity.RechargeVipActivity
import com.soldeza.ag.advert.AdvertBean
import com.soldeza.ag.advert.AdvertEntity
import com.soldeza.ag.advert.AdvertJumpUtils
import com.soldeza.ag.advert.AdvertOperation
import com.garbenor.rwxchina.basiclib.base.BaseActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import unnamed.ActivityStackManager
import unnamed.AdPreferences
import unnamed.FastClickHelper
import unnamed.ImageLoader2
import unnamed.UserPrefs

class OpenScreenActivity : BaseActivity() {

    /**
     * Parsed from the JSON content of the first stored bean; only the first list entry is ever
     * read.
     */
    private var advertEntity: AdvertEntity? = null //广告数据
    /**
     * Read from the launch bundle, and also set to true after the ad is tapped, so later exits go
     * straight to the main screen.
     */
    private var isHotStart = false //是否热启动
    /**
     * Set once an image is on screen; the timeout timer checks it.
     */
    private var adShown = false
    private var openStatus: Int? = null
    /**
     * lateinit and assigned in initViews; reading it before that throws.
     */
    private lateinit var advert: ImageView
    private var otherAdSwitch: Int? = null  //xAd SDK开关
    private var customAdData: CustomAdData? = null
    /**
     * Snapshot of the VIP state taken in initViews; onADLoaded reads UserPrefs again instead.
     */
    private var isVip = false

    private val start_ad_countdown_layout by lazy { findViewById<View>(R.id.start_ad_countdown_layout)!! }
    private val start_countdown_layout by lazy { findViewById<View>(R.id.start_countdown_layout)!! }
    private val start_remove_ad by lazy { findViewById<TextView>(R.id.start_remove_ad)!! }
    private val start_Countdown by lazy { findViewById<TextView>(R.id.start_Countdown)!! }

    private var skipCountdownTimer: CountDownTimer? = null //跳过按钮倒计时
    private var timeoutTimer: CountDownTimer? = null   //超时定时器
    private val adPosition = "AD01" //广告位
    /**
     * Remaining daily show count for the SDK ad; -1 means no limit and is never decremented.
     */
    private var showNum = -1    //默认该广告不进行控制次数
    private var countdownFinished = false   //判断倒计时是否结束
    /**
     * Both come from the SDK ad's extra params and are stored as given; a missing or empty value
     * becomes 0.
     */
    var countTime: Long = 0
    var startTime: Long = 0


    override fun initContext(context: Context) {
        /**
         *  数据库获取缓存信息
         */
        val adList = AdvertOperation.getInstance().searchAdvert(adPosition)
        log("启动页加载广告详情：${adList.getOrNull(0)}")
        // With a cached entry, other_ad_switch equal to 1 picks the SDK ad, and any other value,
        // including null, picks the cached image; an empty list skips the ad entirely.
        if (adList.isNotEmpty()) {
            val bean = adList[0] as AdvertBean
            advertEntity = Gson().fromJson(bean.content, AdvertEntity::class.java)
            otherAdSwitch = advertEntity?.list?.getOrNull(0)?.other_ad_switch
            if (otherAdSwitch != null && otherAdSwitch == 1) {
                loadCustomAd()
            }else{
                showCachedAd()
            }
        } else {
            goToMain()
        }
    }

    override fun handleArguments(bundle: Bundle?) {
        bundle?.let {
            // A missing key yields false, so the launch is treated as cold.
            isHotStart = it.getBoolean("isHotStart")
        }
    }

    override fun initViews(view: View?, bundle: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary))
        StatusBarUtil.setTranslucentForImageView(this, null)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //全屏显示
        advert = findViewById(R.id.open_advert)!!
        isVip = UserPrefs.isVip()
    }

    override fun initData() {
        advert.setOnClickListener(this)
        start_ad_countdown_layout.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.open_advert -> {
                // Tapping the ad opens its target and marks the launch hot. When the user returns,
                // the skip button, the countdown end and goToMain all then behave as on a hot
                // start.
                if (otherAdSwitch != null && otherAdSwitch == 1) {
                    //xAd SDK 广告跳转
                    AdvertJumpUtils.xAdvertJump(applicationContext, customAdData)
                    isHotStart = true
                } else {
                    //内置广告跳转
                    AdvertJumpUtils.advertJump(this, advertEntity?.list?.get(0), !isHotStart)
                    isHotStart = true
                }
            }

            R.id.start_ad_countdown_layout -> {
                // Drops taps that FastClickHelper reports as too quick, so the VIP page is not
                // opened twice.
                if (FastClickHelper.getInstance().isFastClick()) {
                    return
                }
                if (isVip) {
                    goToMain()
                } else {
                    // Only a cold, non-VIP start before the countdown ends goes to the recharge
                    // page; every other case leaves for the main screen.
                    if (isHotStart) {
                        goToMain()
                    } else {
                        if (countdownFinished) {
                            goToMain()
                        } else {
                            val bundle = Bundle()
                            bundle.putString("mEntrance", "横屏播放器-非VIP-开通引导")
                            navigateWithBundle(RechargeVipActivity::class.java, bundle)
                        }
                    }
                }
            }

        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_open_screen
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    private fun startSkipCountdown() {
        // Runs 6 s with 1 s ticks; onTick truncates, so 4.9 s left shows as "4s".
        skipCountdownTimer = object : CountDownTimer(6000, 1000) {
            override fun onFinish() {
                countdownFinished = true
                if (isHotStart) {
                    goToMain()
                } else {
                    if (isVip) {
                        goToMain()
                    } else {
                        // For a cold non-VIP start the screen stays and the label turns into a
                        // plain skip button; countdownFinished makes the next tap go to the main
                        // screen.
                        start_countdown_layout.visibility = View.GONE
                        start_remove_ad.setTextColor(Color.parseColor("#FFFFFF"))
                        start_remove_ad.text = resources.getString(R.string.splash_skip_button_text)
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                val num = millisUntilFinished / 1000
                start_Countdown.text = "${num}s" //更新倒计时显示
            }
        }
        skipCountdownTimer?.start()  //开始
    }

    private fun startTimeoutTimer() {
        // Only showCachedAd starts this two-second guard. If no image is shown by then, for
        // example because advertEntity was null or had no image URL, the user moves on.
        timeoutTimer = object : CountDownTimer(2000, 1000) {
            override fun onFinish() {
                if (!adShown) {
                    goToMain()
                }
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        timeoutTimer?.start()
    }

    private fun showLocalImage(path: String) {
        val file = File(path)
        log("启动页加载图片地址：${file.absolutePath}")
        advert.setImageURI(Uri.fromFile(file))
    }

    private fun showCachedAd() {
        adShown = false
        startTimeoutTimer()
        val localImagePath = AdPreferences.getOpenAdImg()
        // A stored local path wins over the network URL and is shown at once without Glide, so no
        // load listener runs here.
        if (localImagePath != null && !TextUtils.isEmpty(localImagePath)) {
            showLocalImage(localImagePath)
            adShown = true
            if (!isHotStart) {
                // Only cold starts update the last cold-start time.
                AdPreferences.setLastColdTime(System.currentTimeMillis())
            }
            start_ad_countdown_layout.visibility = View.VISIBLE
            if (isVip) {
                start_remove_ad.setTextColor(Color.parseColor("#FFFFFF"))
                start_remove_ad.text = resources.getString(R.string.splash_skip_button_text)
            } else {
                if (isHotStart) {
                    start_remove_ad.setTextColor(Color.parseColor("#FFFFFF"))
                    start_remove_ad.text = resources.getString(R.string.splash_skip_button_text)
                } else {
                    start_remove_ad.setTextColor(Color.parseColor("#FF8D4D"))
                    start_remove_ad.text = resources.getString(R.string.splash_skip_ad_button_text)
                }
            }
            startSkipCountdown()
        } else {
            // With no advertEntity nothing happens here, and the timeout timer moves on after 2 s.
            if (advertEntity != null) {
                if (!advertEntity!!.list.isNullOrEmpty()) {
                    val url = advertEntity?.list?.get(0)?.imgUrl
                    url?.let { loadAdImage(it) }
                } else {
                    goToMain()
                }
            }

        }

    }

    private fun loadAdImage(url: String) {
        log("启动页加载图片地址：${url}")
        ImageLoader2.loadStringNoPlaceholder(
            applicationContext,
            url,
            advert,
            imageLoadListener
        )
    }

    /**
     * Cancels both timers so their onFinish cannot navigate after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        skipCountdownTimer?.cancel()
        timeoutTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Only a cold start with openStatus 3 moves on to MainActivity here.
        if (openStatus != null && openStatus == 3) {
            if (!isHotStart) {
                navigateTo(MainActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Returns the remaining daily show count and resets it once per calendar day. For example, on
     * a new day with numStr "3" it stores today's date and 3, then returns 3; later the same day
     * it returns whatever count is stored. An empty numStr gives -1, and a non-numeric one makes
     * toInt throw.
     */
    private fun computeShowNum(numStr: String): Int {
        val numC = if (TextUtils.isEmpty(numStr)) "-1" else numStr
        var showNum = -1    //默认显示次数
        // 判断当前日期是否是同一天
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dateS = sdf.format(Date())
        val date = AdPreferences.getShowOpenScreenXadDate()
        if (dateS == date) {
            //同一天,获取显示次数
            showNum = AdPreferences.getOpenScreenXadShowNumber()
        } else {
            //不是同一天，重置显示次数
            showNum = numC.toInt()
            AdPreferences.setShowOpenScreenXadDate(dateS)
            AdPreferences.setOpenScreenXadShowNumber(showNum)
        }
        return showNum
    }

    private val adLoadListener = object : CustomAdLoadListener {
        override fun onADLoaded(ads: List<CustomAdData>?) {
            //加载成功
            customAdData = ads?.get(0)
            customAdData?.adPosExtraParams?.let {
                countTime = if (TextUtils.isEmpty(it["count_time"])) 0 else it["count_time"]!!.toLong()
                startTime =if (TextUtils.isEmpty(it["start_time"])) 0 else it["start_time"]!!.toLong()
                AdPreferences.setStartTimes(countTime, startTime)
                val numStr = it["show_num_4"] ?: ""
                showNum = computeShowNum(numStr)
            }
            var url = customAdData?.imageUrl
            if (url == null || TextUtils.isEmpty(url)) {
                goToMain()
            } else {
                loadAdImage(url)
                // VIP users use up one of the daily shows per load; for example 3 becomes 2 and is
                // saved, while -1 or 0 is left as is.
                if (UserPrefs.isVip()) {
                    if (showNum > 0) {
                        showNum--
                        AdPreferences.setOpenScreenXadShowNumber(showNum)
                    }
                }
            }
        }

        // No ad from the SDK leads straight to the main screen.
        override fun onNoAD(error: AdError?) {
            goToMain()
        }

    }

    private fun loadCustomAd() {
        if (advertEntity != null) {
            val adSource = advertEntity?.list?.get(0)?.other_ad_android_id
            // The ad source id comes from the first entry of the cached config.
            CustomAd(this, adSource, adLoadListener).loadAd(99)
        } else {
            goToMain()
        }
    }

    /**
     * Shared by both ad paths for images loaded by URL; any load failure moves on to the main
     * screen.
     */
    private val imageLoadListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            goToMain()
            // Returning false lets Glide go on with its normal handling of the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Reports an exposure only for SDK ads; on the cached-ad path customAdData is null and
            // this is skipped.
            customAdData?.adExposure(this@OpenScreenActivity)
            // Marks the ad as shown so the timeout timer does not leave early.
            adShown = true
            start_ad_countdown_layout.visibility = View.VISIBLE

            if (isVip) {
                start_remove_ad.setTextColor(Color.parseColor("#FFFFFF"))
                start_remove_ad.text = resources.getString(R.string.splash_skip_button_text)
            } else {
                if (isHotStart) {
                    start_remove_ad.setTextColor(Color.parseColor("#FFFFFF"))
                    start_remove_ad.text = resources.getString(R.string.splash_skip_button_text)
                } else {
                    start_remove_ad.setTextColor(Color.parseColor("#FF8D4D"))
                    start_remove_ad.text = resources.getString(R.string.splash_skip_ad_button_text)
                }
            }

            if (!isHotStart) {
                AdPreferences.setLastColdTime(System.currentTimeMillis())
            }
            startSkipCountdown()
            // Returning false lets Glide put the drawable into the advert view.
            return false
        }

    }

    /**
     * Cancels the skip countdown, opens MainActivity unless this is a hot start with MainActivity
     * already on the stack, and always finishes. For example, a hot start over a live MainActivity
     * just finishes and returns to it.
     */
    private fun goToMain() {
        skipCountdownTimer?.cancel()
        val allActivities = ActivityStackManager.getInstance().containsActivity(MainActivity::class.java)
        if (!isHotStart || !allActivities) {
            navigateTo(MainActivity::class.java)
        }
        finish()
    }

}
