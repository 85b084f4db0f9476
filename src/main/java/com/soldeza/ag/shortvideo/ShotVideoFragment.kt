/*
 * Shows short videos in a vertical ViewPager2 and moves one shared player view into whichever page
 * is selected. The list is loaded page by page through a POST request driven by pull-to-refresh
 * and load-more. When the host activity's intent carries a non-empty "vpath" extra, both gestures
 * are disabled and the list holds only a video built from intent extras. Selecting a page attaches
 * the player, sets its source and starts playback, unless the first-run guide overlay is up, in
 * which case tapping the guide starts it. Visibility callbacks pause and resume the player, and
 * load the first page when the list is empty.
 */
package com.soldeza.ag.shortvideo

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.Jzvd
import com.google.gson.reflect.TypeToken
import com.soldeza.ag.R
import com.soldeza.ag.mediaplayer.JZMediaIjk
import com.soldeza.ag.shortvideo.bean.ShotVideoBean
import com.soldeza.ag.utils.GsonUtils
import com.soldeza.ag.videoplay.activity.PlayerActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import com.garbenor.rwxchina.basiclib.base.BaseFragment
import unnamed.ApiManager
import unnamed.ApiUrls
import unnamed.HttpCallback
import unnamed.HttpResponse
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import unnamed.ShotVideoCallback
import unnamed.StatePlayingListener
import unnamed.ToastUtils
import unnamed.UserPrefs
import cn.jzvd.JZDataSource
import unnamed.ViewPagerHelper

class ShotVideoFragment : BaseFragment() {
    /**
     * Built on first access, which happens during the first page selection or a visibility
     * callback. The two Jzvd flags are static, so they take effect for every Jzvd player in the
     * process, not only this one. The player reports progress through PlayCurrentAction and
     * seek-bar drags through ProgressControlListener.
     */
    private val player: JzvdStdTikTok by lazy {
        Jzvd.SAVE_PROGRESS = false
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true
        val jzvdStdTikTok = JzvdStdTikTok(requireContext())
        jzvdStdTikTok.progressWatchRecord = PlayCurrentAction(this)
        jzvdStdTikTok.seekBarChangeListener = ProgressControlListener(this)
        jzvdStdTikTok
    }
    /**
     * The adapter reaches back into this fragment: play actions go through requestPlay's
     * permission check, and detail actions open PlayerActivity.
     */
    private val adapter by lazy {
        ShotVideoAdapter(requireContext(), AdapterPlayCallback(this),
            VideoDetailOpener(this))
    }
    private val guideView by lazy {
        val guideView = requireView().findViewById<FrameLayout>(R.id.fl_root)!!
            .findViewById<ViewStub>(R.id.layout_video_guide)
        // the stub is inflated only once; afterwards the inflated root is looked up
        var view =
            if (guideView == null || guideView.getParent() == null) {
                requireView().findViewById<FrameLayout>(R.id.fl_root)!!
                    .findViewById<View>(R.id.layout_video_guide_root)!!
            } else {
                guideView.inflate()
            }
        // Tapping hides the overlay and clears the first-run flag in preferences. It starts
        // playback only when a source is already set but the player is still idle (STATE_NORMAL).
        // That is the state onPageSelected leaves behind when it skipped the start because the
        // guide was showing.
        view.setOnClickListener { v: View? ->
            view.setVisibility(View.GONE)
            setShowGuide(false)
            if (player.jzDataSource != null && player.state == Jzvd.STATE_NORMAL) {
                player.startVideo()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        view
    }
    private val videoList: MutableList<ShotVideoBean> = ArrayList()
    /**
     * Cached guide flag. Once it becomes false it stays false without consulting preferences
     * again; while it is true, shouldShowGuide rereads the stored value on every call.
     */
    private var showGuide = true
    fun shouldShowGuide(): Boolean {
        if (showGuide) {
            showGuide = UserPrefs.isFirstInShotVideo()
        }
        return showGuide
    }

    /**
     * Writes the preference and the cached field together, so later shouldShowGuide calls agree
     * with what was stored.
     */
    fun setShowGuide(showGuide: Boolean) {
        UserPrefs.setIsFirstInShotVideo(showGuide)
        this.showGuide = showGuide
    }

    /**
     * Next page number to request. It is reset to 1 by pull-to-refresh and advanced only after a
     * non-empty successful response.
     */
    var page = 1
    /**
     * Starts at -1 so that the first onPageSelected(0) is not mistaken for a repeat of the current
     * page.
     */
    private var pageIndex = -1
    /**
     * Read once from the host activity's intent. When true, the fragment works as a single-video
     * viewer.
     */
    private val hasVpath by lazy {
        !TextUtils.isEmpty(activity?.intent?.getStringExtra("vpath"))
    }

    /**
     * Numeric extras are parsed with toInt, so a present but non-numeric value throws
     * NumberFormatException. Missing extras fall back to -1 for vid and formalVid and to 0 for the
     * rest, for example no "likescount" extra gives likescount 0. Without vpath this yields a bean
     * with default fields.
     */
    private val videoBean: ShotVideoBean by lazy {
        val shotVideoBean = ShotVideoBean()
        if (hasVpath) {
            val intent = activity?.intent
            shotVideoBean.vpath = intent?.getStringExtra("vpath")
            shotVideoBean.vid = intent?.getStringExtra("vid")?.toInt() ?: -1
            shotVideoBean.formalVid = intent?.getStringExtra("formalVid")?.toInt() ?: -1
            shotVideoBean.title = intent?.getStringExtra("title")
            shotVideoBean.editorAvatar = intent?.getStringExtra("editor_avatar")
            shotVideoBean.likescount = intent?.getStringExtra("likescount")?.toInt() ?: 0
            shotVideoBean.setIsLiked(intent?.getStringExtra("is_liked")?.toInt() ?: 0)
            shotVideoBean.formalLid = intent?.getStringExtra("formalLid")?.toInt() ?: 0
        }
        shotVideoBean
    }

    /**
     * Releases the current media engine and sets the new URL as a fullscreen source on the IJK
     * engine. It starts playback at position 0 only if a source existed before this call. On the
     * very first call the player is left prepared but idle, and the caller decides whether to
     * start.
     */
    fun playVideo(url: String?, nextUrl: String?) {
        logDebug(url)
        val noDataSource = player.jzDataSource == null
        player.mediaInterface?.release()
        player.setUp(JZDataSource(url, ""), Jzvd.SCREEN_FULLSCREEN, JZMediaIjk::class.java)
        if (!noDataSource) {
            player.seekToInAdvance = 0
            player.startVideo()
        }
    }

    override fun initData() {
        requireView().findViewById<ViewPager2>(R.id.page2)!!
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Repeated selections of the same position return early, so a re-selection does
                // not restart the current video.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (pageIndex == position) return
                    pageIndex = position
                    // ViewPager2's first child is its internal RecyclerView. The page view can be
                    // null if it is not laid out yet; the player is then not attached, and the
                    // state listener receives a null view.
                    val viewRoot =
                        requireView().findViewById<ViewPager2>(R.id.page2)!!
                            .getChildAt(0) as RecyclerView
                    val layoutManager = viewRoot.layoutManager
                    val itemView = layoutManager?.findViewByPosition(position)
                    if (itemView is ViewGroup) {
                        attachPlayer(itemView)
                    }
                    player.statePlayingListener = PlayingStateListener(itemView, this@ShotVideoFragment)
                    var nextUrl: String? = null
                    // A next URL exists only when there is an item after this one; on the last
                    // page it stays null.
                    if (position + 1 < adapter.data.size) {
                        val nextItem = adapter.getItemOrNull(position + 1)
                        nextUrl = nextItem?.vpath
                    }
                    val currentItem = adapter.getItemOrNull(position)
                    // Captured before playVideo, because playVideo sets the source and would hide
                    // whether this is the first setup.
                    val firstSetUp = player.jzDataSource == null
                    playVideo(currentItem?.vpath, nextUrl)
                    // Example: on the first selection with no guide, playVideo leaves the player
                    // idle and this line starts it. With the guide showing, the player stays idle
                    // until the guide is tapped.
                    if (firstSetUp && player.state != Jzvd.STATE_PLAYING && !shouldShowGuide()) {
                        player.startVideo()
                    }
                }
            })
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Resetting page to 1 makes requestPage replace the list instead of appending to it.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestPage(requireActivity(), page)
            }

            // page already points one past the last loaded page, so load-more requests the next
            // one.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestPage(requireActivity(), page)
            }
        })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Playback is only paused here; onSupportVisible resumes it with start().
        player.mediaInterface?.pause()
    }

    /**
     * With a source already set, the player is re-attached to the view at pageIndex before
     * resuming, since the page views may have been rebuilt while the fragment was hidden. With no
     * source and an empty list, the first page is requested, or the network check runs when
     * offline.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (player.jzDataSource?.getCurrentUrl() != null) {
            val viewRoot = requireView().findViewById<ViewPager2>(R.id.page2)!!
                .getChildAt(0) as RecyclerView
            val layoutManager = viewRoot.layoutManager
            val itemView = layoutManager?.findViewByPosition(pageIndex)
            if (itemView is ViewGroup) {
                attachPlayer(itemView)
            }
            player.mediaInterface?.start()
        } else if (adapter.data.isEmpty()) {
            if (isNetworkAvailable()) {
                setErrorVisible(false)
                requestPage(requireActivity(), page)
            } else {
                checkNetwork()
            }
        }
    }

    /**
     * The token is sent only when non-empty. startPosition is the item count at the moment of the
     * call and marks where the new items of a later page are inserted. A retry re-posts the same
     * page number. A failure ends both the refresh and load-more indicators with a failure flag.
     */
    private fun requestPage(activity: Activity, pageNumber: Int) {
        val params = HashMap<String, String?>()
        val token = UserPrefs.getToken()
        if (!TextUtils.isEmpty(token)) {
            params["userToken"] = token
        }
        params["page"] = pageNumber.toString()
        val startPosition = adapter.data.size
        ApiManager(activity as BaseActivity, object : HttpCallback() {
            public override fun onRetry(response: HttpResponse, msg: String) {
                requestPage(activity, pageNumber)
            }

            override fun onFailure(response: HttpResponse, msg: String) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore(false)
            }
            public override fun onResult(result: String, url: String, code: Int, msg: String) {
                // Any code other than 2000 ends both indicators without touching the list or the
                // page counter.
                if (code != 2000) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                    return
                }
                val entities =
                    GsonUtils.fromJson<List<ShotVideoBean>>(result, VideoListType().type)
                // First page: an empty result keeps page at 1, marks no more data and shows a
                // message. A non-empty result replaces the list and sets page to 2. Example:
                // refresh returns 10 items, so page becomes 2; load-more then posts page 2 with
                // startPosition 10, and 8 results are inserted at positions 10 to 17, so page
                // becomes 3.
                if (pageNumber == 1) {
                    if (entities == null || entities.isEmpty()) {
                        page = 1
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMoreWithNoMoreData()
                        showMessage(resources.getString(R.string.noShotVideo))
                    } else {
                        showContent()
                        page++
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                        notifyItemsChanged(startPosition)
                        videoList.clear()
                        videoList.addAll(entities)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Later pages append to the existing list, starting at startPosition.
                    if (!entities.isNullOrEmpty()) {
                        showContent()
                        page++
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                        notifyItemsChanged(startPosition)
                        videoList.addAll(entities)
                        adapter.notifyItemRangeInserted(startPosition, entities.size)
                    } else {
                        // An empty later page leaves page unchanged and turns load-more into the
                        // no-more-data state.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }).postJson(ApiUrls.videoPageUrl, params)
    }

    fun notifyItemsChanged(startPosition: Int) {
        // Items from startPosition onward are rebound, then the pager itself is refreshed.
        val viewPager2 = requireView().findViewById<ViewPager2>(R.id.page2)!!
        viewPager2.adapter?.notifyItemRangeChanged(startPosition, adapter.data.size)
        ViewPagerHelper.refresh(requireView().findViewById(R.id.page2)!!)
    }

    /**
     * In single-video mode, refresh and load-more are turned off, and the list holds exactly the
     * bean built from the intent.
     */
    override fun initListeners() {
        if (hasVpath) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(false)
            videoList.addAll(listOf(videoBean))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The guide is shown before the adapter is set. The adapter receives videoList, which
     * requestPage and initListeners later fill before their notify calls.
     */
    override fun initView(view: View, arg1: Bundle?) {
        if (shouldShowGuide()) {
            guideView!!.visibility = View.VISIBLE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(true)
        setStatusLayoutManager(requireView().findViewById(R.id.refresh))
        requireView().findViewById<ViewPager2>(R.id.page2)!!
            .setAdapter(adapter)
        adapter.setNewInstance(videoList)
    }

    override fun onViewClick(view: View) {}
    /**
     * While the pager is still scrolling, the page at a position may not be final. The method
     * therefore posts a retry that looks up the view at pageIndex again; the retry posts once more
     * if scrolling has still not stopped. Once the pager is idle, the player is removed from its
     * old parent and added at index 0. That makes it the first child, drawn beneath the page's
     * other views.
     */
    private fun attachPlayer(itemView: ViewGroup) {
        if (requireView().findViewById<ViewPager2>(R.id.page2)!!.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
            // retry once the pager has settled on the current page
            requireView().post {
                val viewRoot =
                    requireView().findViewById<ViewPager2>(R.id.page2)!!
                        .getChildAt(0) as RecyclerView
                val layoutManager = viewRoot.layoutManager
                val itemView = layoutManager?.findViewByPosition(pageIndex)
                if (itemView is ViewGroup) {
                    attachPlayer(itemView)
                }
            }
        } else {
            val vp = player.parent
            if (vp != null) {
                (vp as ViewGroup).removeView(player)
            }
            itemView.addView(player, 0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shot_video
    }

    override fun getPreparedView(): View? {
        return null
    }

    /**
     * Asks the server for play permission for bean.vid, with the token sent only when non-empty.
     * onClick runs only on a success response; i is passed along unchanged.
     */
    private fun requestPlay(
        activity: Activity,
        bean: ShotVideoBean,
        i: Int,
        onClick: () -> Unit,
    ) {
        val params = HashMap<String, String?>()
        val token = UserPrefs.getToken()
        if (!TextUtils.isEmpty(token)) {
            params["userToken"] = token
        }
        params["vid"] = bean.vid.toString()
        ApiManager(activity as BaseActivity, RetryRequestCallback(onClick, this, activity, bean, i)).postJson(
            ApiUrls.playPermissionUrl,
            params
        )
    }

    /**
     * Holds the action and the original arguments, so onRetry can repeat requestPlay with
     * identical inputs. Any code other than 2000 shows a toast and drops the action; a failure
     * drops it silently.
     */
    private class RetryRequestCallback(
        private val onClick: () -> Unit,
        private val fragment: ShotVideoFragment,
        private val activity: Activity,
        private val bean: ShotVideoBean,
        private val i: Int,
    ) : HttpCallback() {
        override fun onResult(result: String, url: String, code: Int, msg: String) {
            if (code != 2000) {
                ToastUtils.show("操作太频繁，请稍后再试")
                return
            }
            onClick.invoke()
        }

        override fun onRetry(response: HttpResponse, msg: String) {
            fragment.requestPlay(activity, bean, i, onClick)
        }

        override fun onFailure(response: HttpResponse, msg: String) {}
    }

    /**
     * When playback reports that it is playing, the page's root background is set to the default
     * video color. With a null page view this does nothing.
     */
    private class PlayingStateListener(
        private val itemView: View?,
        private val parent: ShotVideoFragment,
    ) : StatePlayingListener {
        override fun onPlaying() {
            itemView?.findViewById<View>(R.id.fl_root_view)?.setBackgroundColor(
                ContextCompat.getColor(
                    parent.requireContext(),
                    R.color.video_default_color
                )
            )
        }
    }

    /**
     * Used as the player's progress callback. At the time it is invoked, it reads the vid of the
     * item at the current pageIndex and requests that video's detail.
     */
    private class PlayCurrentAction(private val fragment: ShotVideoFragment) :
        () -> Unit {
        override fun invoke() {
            fragment.requestVideoDetail(fragment.requireActivity(),
                fragment.adapter.data.get(fragment.pageIndex).vid
            )
        }
    }

    /**
     * Hides the current page's control overlay while the user drags the seek bar and shows it
     * again on release. The page view is looked up at pageIndex each time, so a missing view makes
     * both calls do nothing.
     */
    private class ProgressControlListener constructor(private val fragment: ShotVideoFragment) :
        SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(bar: SeekBar) {
            val viewRoot = fragment.requireView().findViewById<ViewPager2>(R.id.page2)!!
                .getChildAt(0) as RecyclerView
            val layoutManager = viewRoot.layoutManager
            val itemView = layoutManager?.findViewByPosition(fragment.pageIndex)
            val controlView = itemView?.findViewById<View>(R.id.cl_control_view)
            controlView?.visibility = View.GONE
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            val viewRoot = fragment.requireView().findViewById<ViewPager2>(R.id.page2)!!
                .getChildAt(0) as RecyclerView
            val layoutManager = viewRoot.layoutManager
            val itemView = layoutManager?.findViewByPosition(fragment.pageIndex)
            val controlView = itemView?.findViewById<View>(R.id.cl_control_view)
            controlView?.visibility = View.VISIBLE
            SensorsDataAutoTrackHelper.trackViewOnClick(bar)
        }
    }

    /**
     * A TypeToken subclass keeps the List<ShotVideoBean> element type at runtime, so Gson can
     * build beans instead of generic maps.
     */
    private class VideoListType : TypeToken<List<ShotVideoBean>>()

    /**
     * Sends the adapter's play action through requestPlay, so the action runs only after the
     * permission response succeeds.
     */
    private class AdapterPlayCallback(private val fragment: ShotVideoFragment) :
        ShotVideoCallback {
        override fun onShotVideoAction(
            videoBean: ShotVideoBean,
            i: Int,
            onClick: () -> Unit,
        ) {
            fragment.requestPlay(fragment.requireActivity(), videoBean, i, onClick)
        }
    }

    /**
     * Opens PlayerActivity for the bean's formal ids, both passed as strings, with the category
     * passed as an int and a fixed entrance label.
     */
    private class VideoDetailOpener(private val fragment: ShotVideoFragment) :
        (ShotVideoBean) -> Unit {
        override fun invoke(it: ShotVideoBean) {
            val bundle = Bundle()
            bundle.putString("lid", it.formalLid.toString())
            bundle.putString("vid", it.formalVid.toString())
            bundle.putInt("type_cat", it.formalTypeCat)
            bundle.putString("title", it.title)
            bundle.putString("movieEntrance", "小剧场页")
            fragment.navigateToWithBundle(PlayerActivity::class.java, bundle)
        }
    }

    /**
     * Posts the vid with the optional token; a retry re-posts the same vid.
     */
    private fun requestVideoDetail(activity: Activity, vid: Int) {
        val params = HashMap<String, String?>()
        val token = UserPrefs.getToken()
        if (!TextUtils.isEmpty(token)) {
            params["userToken"] = token
        }
        params["vid"] = vid.toString()
        ApiManager(activity as BaseActivity, object : HttpCallback() {
            public override fun onRetry(response: HttpResponse, msg: String) {
                requestVideoDetail(activity, vid)
            }

            override fun onFailure(response: HttpResponse, msg: String) {}
            public override fun onResult(result: String, url: String, code: Int, msg: String) {
            }
        }).postJson(ApiUrls.videoDetailUrl, params)
    }

    companion object {
        /**
         * The arguments bundle is left empty, because the fragment reads its inputs from the host
         * activity's intent rather than from arguments.
         */
        fun create(): ShotVideoFragment {
            val args = Bundle()
            val fragment = ShotVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
