/*
 * Shows the user's binge-watching list as a three-column grid loaded 20 entries per page, and lets
 * the user pick entries and delete them. Every load goes through loadPage. Its callback reads the
 * refreshing flag to decide between replacing the adapter data and appending to it, so each caller
 * sets refreshing and page first. The header button turns edit mode on and off, which marks every
 * row with isShowDelete and shows the bottom bar. Selections are counted in checkedCount from the
 * select-all box and from BingeWatchingCheck events, which arrive only while the fragment is
 * visible. deleteSelected sends the checked ids and, when the response code is 2000, reloads page
 * 1.
 */
package com.soldeza.ag.aboutme.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.entity.BingeWatchingCheck
import com.soldeza.ag.app.AnalyticsTracker
import com.soldeza.ag.home.adapter.BingeWatchingAdapter
import com.soldeza.ag.home.entity.BingewatchingEntity
import com.soldeza.ag.videoplay.activity.PlayerActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import com.garbenor.rwxchina.basiclib.base.BaseFragment
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiManager
import unnamed.ApiUrls
import unnamed.DialogBuilder
import unnamed.HttpCallback
import unnamed.HttpResponse
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import unnamed.TaggedLogger
import unnamed.UserPrefs
import com.scwang.smart.refresh.layout.api.RefreshLayout

class BingeWatchingMoviesFragment : BaseFragment() {
    /**
     * One-based page number sent to the server. Load-more raises it before the request, and a
     * failed load-more lowers it again so a retry asks for the same page.
     */
    private var page: Int = 1
    /**
     * True means the next response replaces the list, false means it is appended. The callback
     * reads this when the response arrives, not when the request is sent.
     */
    private var refreshing = true
    private var editMode = false
    /**
     * Count of checked rows, kept by the select-all listener and by checkType. It is compared with
     * adapter.data.size to decide the select-all state.
     */
    private var checkedCount = 0
    /**
     * Records whether the last parsed page had entries, so onSupportVisible can restore the delete
     * button's visibility.
     */
    private var hasItems = false

    private val checkAllBox: CheckBox by lazy {
        // These lazy views are resolved from the fragment's view on first use, so touching them
        // before the view exists throws.
        view!!.findViewById(R.id.bingewatching_checkall)!!
    }

    private val recyclerView: RecyclerView by lazy {
        view!!.findViewById(R.id.bingewatching_videolist)!!
    }

    /**
     * The adapter is built on this empty list. Later pages reach it through setNewData and
     * addData, not through this field.
     */
    private var entities: List<BingewatchingEntity> = emptyList()

    private val adapter: BingeWatchingAdapter by lazy {
        BingeWatchingAdapter(requireContext(), R.layout.item_bingewatching_videolist, entities)
    }

    private val deleteButton: TextView by lazy {
        // Looked up in the host activity rather than the fragment view. It serves as the
        // edit/cancel toggle as well as the delete entry point.
        requireActivity().findViewById(R.id.bingewatching_movie_delete)!!
    }

    private val bottomLayout: RelativeLayout by lazy {
        view!!.findViewById(R.id.bingewatching_bottom)!!
    }

    private val refreshLayout: SmartRefreshLayout by lazy {
        view!!.findViewById(R.id.bingewatching_refresh)!!
    }

    private val deleteTextView: TextView by lazy {
        view!!.findViewById(R.id.bingewatching_delete_tv)!!
    }

    override fun getPreparedView(): View? = null

    override fun getLayoutId(): Int = R.layout.fragment_bingewatching_movies

    /**
     * The timer tick, the initial listener setup and a reload all funnel into refreshData, so each
     * one restarts from page 1.
     */
    override fun onTimerTickHook() {
        refreshData()
    }

    override fun initListeners() {
        refreshData()
    }

    override fun onReload() {
        refreshData()
    }

    /**
     * Offline, nothing is requested and checkNetwork handles the state. Otherwise it shows the
     * loading view and requests page 1 in replace mode.
     */
    fun refreshData() {
        if (isNetworkAvailable()) {
            showLoading()
            refreshing = true
            page = 1
            loadPage()
        } else {
            checkNetwork()
        }
    }

    override fun initData() {
        deleteButton.setOnClickListener(this)
        deleteTextView.setOnClickListener(this)
        // In edit mode a tap toggles the row's isCheck and redraws only that row. Outside edit
        // mode it opens PlayerActivity with the entity's fields in a Bundle.
        adapter.setOnItemClickListener { _, _, position ->
            if (editMode) {
                adapter.data[position].isCheck = !adapter.data[position].isCheck
                adapter.notifyItemChanged(position)
            } else {
                val entity = adapter.data[position]
                val bundle = Bundle()
                bundle.putString("lid", entity.lid)
                bundle.putString("vid", entity.vid)
                bundle.putInt("type_cat", entity.type_cat)
                bundle.putString("title", entity.title)
                bundle.putString("score", entity.score)
                bundle.putString("playTotal", entity.playTotal)
                bundle.putString("movieEntrance", "我的追剧")
                navigateToWithBundle(PlayerActivity::class.java, bundle)
            }
        }
        // When ticked and not all rows are counted, it checks every row and sets the count to the
        // size. When unticked, it clears rows only if all were counted. Example: 5 rows all
        // checked, the user unticks one, checkType lowers the count to 4 and unticks the box, and
        // the listener sees 4 != 5, so the other four stay checked.
        checkAllBox.setOnCheckedChangeListener { changeView, isChecked ->
            val entities = adapter.data
            if (isChecked) {
                if (checkedCount != entities.size) {
                    var index = 0
                    val size = entities.size
                    while (index < size) {
                        entities[index].isCheck = isChecked
                        adapter.notifyItemChanged(index, entities)
                        index++
                    }
                    checkedCount = entities.size
                }
            } else {
                if (checkedCount == entities.size) {
                    var index = 0
                    val size = entities.size
                    while (index < size) {
                        entities[index].isCheck = isChecked
                        adapter.notifyItemChanged(index, entities)
                        index++
                    }
                    checkedCount = 0
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(changeView)
        }
    }

    /**
     * The toolbar button flips edit mode. Leaving edit mode unticks select-all, which clears every
     * check only if all rows were counted, and hides the bottom bar. Every row then gets
     * isShowDelete equal to the new mode.
     */
    override fun onViewClick(changeView: View) {
        when (changeView.id) {
            R.id.bingewatching_movie_delete -> {
                if (editMode) {
                    deleteButton.text = getString(R.string.edit_text)
                    editMode = false
                    checkAllBox.isChecked = false
                    bottomLayout.visibility = View.GONE
                } else {
                    deleteButton.text = getString(R.string.cancel)
                    editMode = true
                    bottomLayout.visibility = View.VISIBLE
                }
                val entities = adapter.data
                var index = 0
                val size = entities.size
                while (index < size) {
                    entities[index].isShowDelete = editMode
                    adapter.notifyItemChanged(index, entities)
                    index++
                }
            }
            // Only the dialog's positive button runs deleteSelected. Cancelling leaves the
            // selection as it is.
            R.id.bingewatching_delete_tv -> {
                DialogBuilder(requireContext())
                        .builder()
                        .setTitle(getString(R.string.dialog_title_delete))
                        .setMessage(getString(R.string.dialog_message_delete_chasing_drama_tip))
                        .setNegativeButton(getString(R.string.dialog_cancel))
                        .setPositiveButton(getString(R.string.sure)) {
                            deleteSelected()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        .show()
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Hides the activity's bingewatching_video_delete view and shows this fragment's button
        // only when the last loaded page had entries.
        requireActivity().findViewById<View>(R.id.bingewatching_video_delete)!!.visibility = View.GONE
        deleteButton.visibility = if (hasItems) View.VISIBLE else View.GONE
        // The guard stops a second registration when visibility is reported again. Unregistering
        // in onSupportInvisible means checks are counted only while this fragment is visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkType(check: BingeWatchingCheck) {
        val checkType = check.checkType
        if (checkType) {
            checkedCount++
        } else {
            checkedCount--
        }
        if (!checkType) {
            if (checkAllBox.isChecked) {
                checkAllBox.isChecked = false
            }
        }
        if (checkType) {
            if (!checkAllBox.isChecked) {
                val entities = adapter.data
                if (checkedCount == entities.size) {
                    checkAllBox.isChecked = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.instance.trackAppViewScreen("我的追剧")
    }

    /**
     * Joins the ids of checked rows with commas, for example checked ids 4 and 9 give "4,9". With
     * nothing checked it returns before any request is made.
     */
    fun deleteSelected() {
        val entities = adapter.data
        val stringBuffer = StringBuffer()
        var index = 0
        val size = entities.size
        while (index < size) {
            if (entities[index].isCheck) {
                if (stringBuffer.isNotEmpty()) {
                    stringBuffer.append(",")
                }
                stringBuffer.append(entities[index].id)
            }
            index++
        }
        if (TextUtils.isEmpty(stringBuffer)) {
            return
        }
        val param = HashMap<String, String>()
        param["userToken"] = UserPrefs.getToken()
        param["ids"] = stringBuffer.toString()
        param["type"] = "1"
        val apiManager = ApiManager(requireActivity() as BaseActivity, object : HttpCallback() {
            // Code 2000 reloads page 1 in replace mode and leaves edit mode. Every code except the
            // two session codes shows the server's message as a toast.
            override fun onResult(result: String, url: String, code: Int, msg: String) {
                if (code == 2000) {
                    refreshing = true
                    page = 1
                    loadPage()
                    checkedCount = 0
                    editMode = false
                    checkAllBox.isChecked = false
                    bottomLayout.visibility = View.GONE
                }
                if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showLongToast(msg)
                }
            }

            // A retry calls deleteSelected again, which rebuilds the id list from the checks at
            // that moment.
            override fun onRetry(e: HttpResponse, msg: String) {
                deleteSelected()
            }

            override fun onFailure(e: HttpResponse, msg: String) {
            }
        })
        apiManager.postJson(ApiUrls.DELETE_BINGE_WATCHING, param)
    }

    override fun initView(view: View?, bundle: Bundle?) {
        setStatusLayoutManager(refreshLayout)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.itemAnimator = null
        val decoration = GridItemDecoration.Builder(requireContext())
                .setHorizontalSpan(R.dimen.dp_20).setVerticalSpan(R.dimen.dp_6)
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build()
        recyclerView.addItemDecoration(decoration)
        recyclerView.setAdapter(adapter)
        initRefreshLayout()
    }

    /**
     * Pull-to-refresh resets to page 1 in replace mode. Load-more moves to the next page in append
     * mode.
     */
    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshing = true
                page = 1
                loadPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshing = false
                page++
                loadPage()
            }

        })
    }

    /**
     * Posts the token, the page and a fixed page length of 20. Both indicators of the refresh
     * layout are finished in every callback path that is reached.
     */
    fun loadPage() {
        val param = HashMap<String, String>()
        param["userToken"] = UserPrefs.getToken()
        param["page"] = page.toString() + ""
        param["length"] = "20"
        val apiManager = ApiManager(requireActivity() as BaseActivity, object : HttpCallback() {
            // On failure a load-more rolls the page back. The empty view appears only if no rows
            // are shown at all.
            override fun onFailure(e: HttpResponse, msg: String) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (!refreshing) {
                    page--
                }
                if (adapter.data.isEmpty()) {
                    showEmpty()
                }
            }

            override fun onResult(result: String, url: String, code: Int, msg: String) {
                TaggedLogger.logRawMessage(result)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // A load-more that returns a code other than 2000 rolls the page back, just as
                // onFailure does.
                if (code != 2000 && !refreshing) page--
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        val jsonObject: JSONObject
                        try {
                            jsonObject = JSONObject(result)
                            val content = jsonObject.getString("list")
                            val totalPage = jsonObject.getInt("totalPage")
                            // an empty JSON array leaves nothing once its brackets are removed
                            val videos = content.replace("[", "").replace("]", "")
                            // For example, "[]" becomes "". On a refresh that empties the list and
                            // shows the add-to-watchlist tip; on a load-more it only marks that
                            // there is no more data.
                            if (TextUtils.isEmpty(videos)) {
                                if (refreshing) {
                                    deleteButton.visibility = View.GONE
                                    hasItems = false
                                    refreshLayout.finishRefresh()
                                    adapter.setNewData(ArrayList())
                                    showMessage(getString(R.string.binge_watching_activity_add_chase_tip))
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                deleteButton.visibility = View.VISIBLE
                                hasItems = true
                                showContent()
                                // Parses the original content, with brackets intact, through the
                                // list type token.
                                val type = BingewatchingListTypeToken().getType()
                                val list = Gson().fromJson<List<BingewatchingEntity>>(content, type)
                                // Replacing the rows also resets selection, edit mode, the button
                                // text and the bottom bar, because the old checks no longer apply.
                                if (refreshing) {
                                    checkedCount = 0
                                    editMode = false
                                    checkAllBox.isChecked = false
                                    deleteButton.text = getString(R.string.edit_text)
                                    bottomLayout.visibility = View.GONE
                                    adapter.setNewData(list.toMutableList())
                                } else {
                                    // In edit mode the appended rows get isShowDelete, so they
                                    // match the rows already shown.
                                    if (editMode) {
                                        val payLoadList = ArrayList<BingewatchingEntity>()
                                        var index = 0
                                        val size = list.size - 1
                                        while (index <= size) {
                                            list[index].isShowDelete = true
                                            payLoadList.add(list[index])
                                            index++
                                        }
                                        adapter.addData(payLoadList)
                                    } else {
                                        adapter.addData(list)
                                    }
                                    // Example: 20 rows all checked and 20 more appended. The
                                    // listener sees a count of 20 against a size of 40, so the
                                    // existing checks stay and only the box clears.
                                    checkAllBox.isChecked = false
                                }
                                // When page reaches totalPage, this was the last page.
                                if (page >= totalPage) {
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            }
                            adapter.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            showMessage(getString(R.string.binge_watching_activity_add_chase_tip))
                            e.printStackTrace()
                            TaggedLogger.logMessage("e:$e")
                        }
                    } else {
                        showMessage(getString(R.string.binge_watching_activity_add_chase_tip))
                    }
                } else if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showLongToast(msg)
                }
            }

            override fun onRetry(e: HttpResponse, msg: String) {
                // A retry reuses the current page and refreshing values, so it repeats the same
                // request.
                loadPage()
            }
        })
        apiManager.postJsonLoading(ApiUrls.BINGE_WATCHING_LIST, param, false)
    }

}
