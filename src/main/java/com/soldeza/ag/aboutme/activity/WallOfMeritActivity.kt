/*
 * Shows the user's merit wall as a three-column grid, and lets the user tick medals and submit
 * them. loadMeritWall posts the user token and parses the JSON result into MeritItem objects. It
 * then either replaces the adapter data or shows an empty-state tip. It runs when the context is
 * ready, on pull-to-refresh, on cancel and after a successful submit. Edit mode is held in
 * editMode, and only setEditMode writes it: that method swaps the edit button for the bottom
 * confirm/cancel bar and tells the adapter whether items can be ticked. submitSelectedMedals joins
 * the ids of the ticked items into a comma list and posts it, then reloads on success.
 */
package com.soldeza.ag.aboutme.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.soldeza.ag.R
import com.soldeza.ag.home.adapter.WallOfMeritAdapter
import com.soldeza.ag.home.entity.MeritItem
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration
import unnamed.ApiManager
import unnamed.ApiUrls
import unnamed.BaseApiManager
import unnamed.DisplayUtils
import unnamed.HttpCallback
import unnamed.HttpResponse
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import unnamed.UserPrefs

class WallOfMeritActivity : BaseActivity() {

    private var refreshing = false

    /**
     * Tracks whether the bottom confirm/cancel bar is showing. setEditMode compares against it, so
     * a repeated call with the same value changes nothing.
     */
    private var editMode = false

    /**
     * This is the list the adapter starts with. Later loads hand the adapter new lists through
     * setNewData and do not write this field.
     */
    private var meritItems: MutableList<MeritItem> = ArrayList()

    /**
     * Built lazily on first access. Whichever touches it first, the grid setup, a load callback or
     * setEditMode, gets the same instance.
     */
    private val adapter: WallOfMeritAdapter by lazy {
        WallOfMeritAdapter(this, R.layout.item_wall_of_merit, meritItems)
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_wall_of_merit
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun handleArguments(bundle: Bundle?) {
    }

    override fun initContext(context: Context?) {
        // The first load starts here, before any user action. Its callbacks reach the views and
        // the adapter when the response arrives.
        loadMeritWall()
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparentForImageView(this, null)
        StatusBarUtil.setLightMode(this)
        val layoutParams: ViewGroup.LayoutParams =
            findViewById<View>(R.id.view_login_register_activity_state_bar)!!.layoutParams
        // Sizes the spacer view to the system status bar height, so content starts below the
        // transparent status bar.
        layoutParams.height = DisplayUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.view_login_register_activity_state_bar)!!.layoutParams = layoutParams
        // Hands the refresh layout to the base class's status handling. The load callbacks drive
        // it through showStatusMessage, showContentLayout and clearStatusLayout.
        setStatusLayoutManager(findViewById<SmartRefreshLayout>(R.id.wall_of_merit_refresh)!!)
        findViewById<RecyclerView>(R.id.merit_recycler_view)!!.layoutManager = GridLayoutManager(this, 3)
        // With no item animator, rebinding rows, for example when ticks or edit mode change,
        // happens without change animations.
        findViewById<RecyclerView>(R.id.merit_recycler_view)!!.itemAnimator = null
        // Grid dividers are drawn between rows but not under the last one.
        val gridDivider: RecyclerView.ItemDecoration = GridItemDecoration.Builder(this).setShowLastLine(false).build()
        findViewById<RecyclerView>(R.id.merit_recycler_view)!!.addItemDecoration(gridDivider)
        findViewById<RecyclerView>(R.id.merit_recycler_view)!!.adapter = adapter
        initRefresh()

    }

    fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.wall_of_merit_refresh)!!.setEnableRefresh(true)
        // Only pull-to-refresh is active, so onLoadMore is not triggered while this setting holds.
        findViewById<SmartRefreshLayout>(R.id.wall_of_merit_refresh)!!.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.wall_of_merit_refresh)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshing = true
                // Leaves edit mode before reloading, so ticks that were never submitted are
                // dropped along with the old data.
                setEditMode(false)
                loadMeritWall()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshing = false
                loadMeritWall()
            }
        })
    }

    override fun initData() {
        findViewById<TextView>(R.id.wall_of_merit_edit)!!.setOnClickListener {
            setEditMode(!isEditMode())
        }
        findViewById<ImageView>(R.id.bingeWatch_back)!!.setOnClickListener {
            finish()
        }
        // Cancel reloads from the server because the ticks live on the item objects themselves.
        // Leaving edit mode alone would keep them.
        findViewById<TextView>(R.id.cancel_textview)!!.setOnClickListener {
            setEditMode(false)
            loadMeritWall()
        }
        findViewById<TextView>(R.id.confirm_textview)!!.setOnClickListener {
            submitSelectedMedals()
        }
    }

    // 提交选中的勋章
    fun submitSelectedMedals() {
        // Reads the ticks straight from the adapter's current items, so it reflects whatever the
        // user changed in edit mode.
        val items = adapter.data
        val builder = StringBuilder()
        items.forEach {
            if (it.isCheck) {
                // A comma goes only between ids: ticked ids 3, 7 and 9 give "3,7,9". With nothing
                // ticked, an empty string is still posted.
                if (builder.isNotEmpty()) builder.append(",")
                builder.append(it.id)
            }
        }
        val param = HashMap<String, String>()
        param["userToken"] = UserPrefs.getToken()
        param["medals"] = builder.toString()
        ApiManager(this, object : HttpCallback() {
            override fun onFailure(response: HttpResponse, msg: String) {
                clearStatusLayout()
            }

            override fun onRetry(response: HttpResponse, msg: String) {
                // A retry reruns the whole method, so the id list is rebuilt from the ticks as
                // they are at that moment.
                submitSelectedMedals()
            }

            override fun onResult(result: String, url: String, status: Int, message: String) {
                when (status) {
                    2000 -> {
                        showMessage(message)
                        // On success the wall leaves edit mode and reloads, so the grid shows the
                        // medals as the server now holds them.
                        setEditMode(false)
                        loadMeritWall()
                    }
                    // no message is shown for these codes
                    BaseApiManager.TOKEN_EXPIRED, BaseApiManager.LOGGED_IN_ELSEWHERE -> {
                    }
                    else -> showMessage(message)
                }
            }

        }).postJsonLoading(ApiUrls.submitMedals, param, false)
    }

    fun loadMeritWall() {
        val param = HashMap<String, String>()
        param["userToken"] = UserPrefs.getToken()
        ApiManager(this, object : HttpCallback() {
            override fun onFailure(response: HttpResponse, msg: String) {
                // Stops the pull-to-refresh spinner on failure too, just as onResult does first
                // thing, so the spinner never stays stuck.
                findViewById<SmartRefreshLayout>(R.id.wall_of_merit_refresh)!!.finishRefresh()
                clearStatusLayout()
            }

            override fun onRetry(response: HttpResponse, msg: String) {
                loadMeritWall()
            }

            override fun onResult(result: String, url: String, status: Int, message: String) {
                findViewById<SmartRefreshLayout>(R.id.wall_of_merit_refresh)!!.finishRefresh()
                when (status) {
                    2000 -> {
                        // An empty body and an empty or null parsed list both end in the same tip
                        // message.
                        if (!TextUtils.isEmpty(result)) {
                            val type = MeritListTypeToken().type
                            val data = Gson().fromJson<List<MeritItem>>(result, type)
                            // A body of "null" makes Gson return null, which this check handles
                            // together with an empty array.
                            if (data.isNullOrEmpty()) {
                                adapter.setNewData(ArrayList())
                                showStatusMessage(getString(R.string.wall_of_merit_tip))
                            } else {
                                showContentLayout()
                                // Hands the adapter a mutable copy of the parsed list.
                                adapter.setNewData(data.toMutableList())
                            }
                        } else {
                            showStatusMessage(getString(R.string.wall_of_merit_tip))
                        }
                    }
                    // no message is shown for these codes
                    BaseApiManager.TOKEN_EXPIRED, BaseApiManager.LOGGED_IN_ELSEWHERE -> {
                    }
                    else -> showMessage(message)
                }
            }

        }).postJsonLoading(ApiUrls.meritWall, param, false)
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun setEditMode(editMode: Boolean) {
        // Returning early on an unchanged value avoids resetting visibility and calling
        // setEditable again.
        if (editMode == this.editMode) return
        findViewById<TextView>(R.id.wall_of_merit_edit)!!.visibility = if (editMode) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.wall_of_merit_bottom)!!.visibility = if (editMode) View.VISIBLE else View.GONE
        adapter.setEditable(editMode)
        this.editMode = editMode
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun widgetClick(view: View?) {
    }
}
