/*
 * Shows the user's binge-watched videos in a paged three-column grid, with pull-to-refresh,
 * load-more, tap-to-play and an edit mode for picking rows to delete. Lifecycle hooks go through
 * loadData, and the refresh listener sets page and refreshing itself; both then call requestList,
 * whose callback reads refreshing to decide whether to replace or append adapter data. Selection
 * state is spread across each entity's isCheck, the checkedCount counter, the select-all checkbox
 * and BingeWatchingCheck events, which are received only while the fragment is visible. Deleting
 * posts the checked vids and, when the reply code is 2000, reloads page 1 and leaves edit mode.
 */
package com.soldeza.ag.aboutme.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.entity.BingeWatchingCheck
import com.soldeza.ag.app.AnalyticsTracker
import com.soldeza.ag.home.adapter.BingeWatchingVideoAdapter
import com.soldeza.ag.home.entity.BingewatchingVideoEntity
import com.soldeza.ag.shortvideo.ShotVideoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
import java.util.HashMap

class BingeWatchingVideoFragment : BaseFragment() {

    /**
     * The view lookups are lazy, so each first calls requireView when used and must not be read
     * before the fragment's view exists; the non-null assertion throws if the id is missing.
     */
    private val checkAll by lazy { requireView().findViewById<CheckBox>(R.id.bingewatching_checkall)!! }
    private val bingeWatchingRecycler by lazy { requireView().findViewById<RecyclerView>(R.id.bingewatching_videolist)!! }
    /**
     * This empty list only seeds the adapter when it is created; the field is never reassigned,
     * and later rows arrive through setNewData and addData.
     */
    private var videoEntities: List<BingewatchingVideoEntity> = emptyList()
    private val bingeWatchingAdapter by lazy {
        BingeWatchingVideoAdapter(
            requireContext(),
            R.layout.item_bingewatching_videolist,
            videoEntities
        )
    }
    /**
     * Unlike the other views, this button is found in the host activity's layout, and this
     * fragment shows or hides it in onSupportVisible and after each list response.
     */
    private val delete by lazy { requireActivity().findViewById<TextView>(R.id.bingewatching_video_delete)!! }
    /**
     * Records whether the last refresh returned rows, so onSupportVisible can restore the edit
     * button's visibility when the fragment is shown again.
     */
    private var hasList = false
    private var editMode = false
    /**
     * Counts checked rows from BingeWatchingCheck events and the select-all box; it is compared
     * with the adapter size to keep select-all in sync, and it is reset to 0 on a refresh that
     * returns rows and after a delete.
     */
    private var checkedCount = 0
    private val bottom by lazy { requireView().findViewById<RelativeLayout>(R.id.bingewatching_bottom)!! }
    private val refreshLayout by lazy { requireView().findViewById<SmartRefreshLayout>(R.id.bingewatching_refresh)!! }
    private val delete_tv by lazy { requireView().findViewById<TextView>(R.id.bingewatching_delete_tv)!! }


    /**
     * Page number sent with the next request, starting at 1; load-more increments it first, and a
     * failed load-more takes it back by 1.
     */
    private var page = 1
    /**
     * Set just before each requestList call and read when the response arrives: true means replace
     * the data and reset the selection, false means append.
     */
    private var refreshing = true
    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshing = true
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshing = false
                page += 1
                requestList()
            }

        })
    }

    override fun initData() {
        delete.setOnClickListener(this)
        delete_tv.setOnClickListener(this)

        // In edit mode a tap only flips the row's isCheck and redraws that row; otherwise the
        // row's fields are copied as strings into a Bundle that opens ShotVideoActivity.
        bingeWatchingAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (editMode) {
                bingeWatchingAdapter.data[position].isCheck =
                    !bingeWatchingAdapter.data[position].isCheck
                bingeWatchingAdapter.notifyItemChanged(position)
            } else {
                val bingewatchingVideoEntity = bingeWatchingAdapter.data[position]
                val bundle = Bundle()
                bundle.putString("vid", bingewatchingVideoEntity.vid)
                bundle.putString("vpath", bingewatchingVideoEntity.vpath)
                bundle.putString("formalVid", bingewatchingVideoEntity.formalVid)
                bundle.putString("title", bingewatchingVideoEntity.title)
                bundle.putString("editor_avatar", bingewatchingVideoEntity.editor_avatar)
                bundle.putString("likescount", bingewatchingVideoEntity.likescount)
                bundle.putString("is_liked", bingewatchingVideoEntity.is_liked)
                bundle.putString("formalLid", bingewatchingVideoEntity.formalLid)
                navigateToWithBundle(ShotVideoActivity::class.java, bundle)
            }
        }
        // This listener runs for user taps and for code that sets isChecked. The guards stop
        // code-driven changes from undoing the selection: with 5 rows all checked, unchecking one
        // row drops checkedCount to 4 and unchecks the box, and here 4 != 5 returns, so the other
        // 4 rows stay checked.
        checkAll.setOnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            val datas = bingeWatchingAdapter.data
            if (b) {
                if (checkedCount == datas.size) {
                    return@setOnCheckedChangeListener
                }
                for (i in datas.indices) {
                    datas[i].isCheck = b
                    bingeWatchingAdapter.notifyItemChanged(i, datas)
                }
                checkedCount = datas.size
            } else {
                if (checkedCount != datas.size) {
                    return@setOnCheckedChangeListener
                }
                for (i in datas.indices) {
                    datas[i].isCheck = b
                    bingeWatchingAdapter.notifyItemChanged(i, datas)
                }
                checkedCount = 0
            }
        }


    }

    /**
     * onLazyInitView, onReload and onTimerTickHook all restart from page 1 through loadData.
     */
    override fun onLazyInitView() {
        loadData()
    }

    override fun onReload() {
        loadData()
    }

    override fun onTimerTickHook() {
        loadData()
    }

    /**
     * With no network it shows the error state and sends nothing; otherwise it shows loading and
     * requests page 1 as a refresh.
     */
    private fun loadData() {
        if (checkNetwork()) {
            showLoading()
            refreshing = true
            page = 1
            requestList()
        } else {
            showError()
        }
    }

    override fun onViewClick(v: View?) {
        when (v!!.id) {
            // Toggles edit mode and sets isShowDelete on every row to match. Leaving edit mode
            // unchecks select-all, and through the checkAll listener that clears the rows' isCheck
            // only when every row was checked.
            R.id.bingewatching_video_delete -> {
                if (editMode) {
                    delete.text = getString(R.string.edit_text)
                    editMode = false
                    checkAll.isChecked = false
                    bottom.visibility = View.GONE
                } else {
                    delete.text = getString(R.string.cancel)
                    editMode = true
                    bottom.visibility = View.VISIBLE
                }
                val datas = bingeWatchingAdapter.data
                for (i in datas.indices) {
                    datas[i].isShowDelete = editMode
                    bingeWatchingAdapter.notifyItemChanged(i, datas)
                }
            }
            // Deletion runs only from the confirmation dialog's positive button.
            R.id.bingewatching_delete_tv -> {
                DialogBuilder(requireContext()).builder().setTitle(getString(R.string.dialog_title_delete))
                    .setMessage(getString(R.string.dialog_message_delete_chasing_drama_tip))
                    .setNegativeButton(getString(R.string.dialog_cancel)).setPositiveButton(getString(R.string.sure)) {
                        deleteSelected()
                    }
                    .show()
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setStatusLayoutManager(refreshLayout)
        bingeWatchingRecycler.layoutManager = GridLayoutManager(requireContext(), 3)
        //取消动画
        bingeWatchingRecycler.itemAnimator = null
        val itemDecoration =
            GridItemDecoration.Builder(requireContext()).setHorizontalSpan(R.dimen.dp_20).setVerticalSpan(R.dimen.dp_6)
                .setColorResource(R.color.transparent).setShowLastLine(false).build()
        bingeWatchingRecycler.addItemDecoration(itemDecoration)
        bingeWatchingRecycler.adapter = bingeWatchingAdapter
        initRefreshLayout() //刷新控件
    }

    /**
     * Posts userToken and page to the list endpoint; one callback serves both refresh and
     * load-more.
     */
    private fun requestList() {
        val apiManager = ApiManager(requireActivity() as BaseActivity, object : HttpCallback() {
            override fun onResult(result: String?, url: String?, errorNo: Int, strMsg: String?) {
                TaggedLogger.logRawMessage(result ?: "")
                // Both indicators are finished on every result, so whichever gesture started the
                // request stops spinning.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Any code other than 2000 on a load-more takes page back: a failed request for
                // page 3 leaves page at 2, so the next load-more asks for 3 again.
                if (errorNo != 2000 && !refreshing) page -= 1
                if (errorNo == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val jsonObject = JSONObject(result)
                            val content = jsonObject.getString("list")
                            val totalPage = jsonObject.getInt("totalPage")
                            // Emptiness is judged on the raw JSON text with its brackets stripped,
                            // so "[]" counts as no rows and any array with elements does not.
                            if (TextUtils.isEmpty(
                                    content.replace("[", "").replace("]", "")
                                )
                            ) {
                                //当没有数据时
                                if (refreshing) {
                                    // An empty refresh hides the edit button and clears hasList,
                                    // so onSupportVisible keeps the button hidden.
                                    delete.visibility = View.GONE
                                    hasList = false
                                    refreshLayout.finishRefresh()
                                    // An empty refresh result clears the adapter so that stale rows
                                    // do not remain.
                                    bingeWatchingAdapter.setNewData(ArrayList())
                                    showMessage(getString(R.string.binge_watching_activity_add_chase_tip))
                                } else {
                                    // An empty load-more page marks the end, so the footer stops
                                    // offering more.
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                delete.visibility = View.VISIBLE
                                hasList = true
                                showContent()
                                // The TypeToken gives Gson the element type, which a plain List
                                // class would lose at runtime.
                                var entities = Gson().fromJson<List<BingewatchingVideoEntity>>(
                                    content,
                                    object : TypeToken<List<BingewatchingVideoEntity>>() {}.type
                                )
                                //判断刷新还是加载
                                if (refreshing) {
                                    // A refresh that returns rows leaves edit mode and clears the
                                    // selection before replacing the data, since the old selection
                                    // refers to rows being removed.
                                    checkedCount = 0
                                    editMode = false
                                    checkAll.isChecked = false
                                    delete.text = getString(R.string.edit_text)
                                    bottom.visibility = View.GONE
                                    bingeWatchingAdapter.setNewData(entities.toMutableList())
                                } else {
                                    val bingewatchinglist: MutableList<BingewatchingVideoEntity?> =
                                        ArrayList()
                                    // When appending during edit mode, new rows get isShowDelete
                                    // true so they match the rows already showing delete controls.
                                    if (editMode) {
                                        for (c in entities.indices) {
                                            entities[c].isShowDelete = true
                                            bingewatchinglist.add(entities[c])
                                        }
                                        entities = bingewatchinglist as List<BingewatchingVideoEntity>
                                    }
                                    bingeWatchingAdapter.addData(entities)
                                    // With 4 rows all checked and 3 appended, the listener sees
                                    // checkedCount 4 against size 7 and returns, so the first 4
                                    // stay checked and only the box clears.
                                    checkAll.isChecked = false
                                }
                                //禁用上拉加载
                                if (page >= totalPage){
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            }
                            bingeWatchingAdapter.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            showMessage(getString(R.string.binge_watching_activity_add_chase_tip))
                            e.printStackTrace()
                            TaggedLogger.logMessage("e:$e")
                        }
                    } else {
                        showMessage(getString(R.string.binge_watching_activity_add_chase_tip))
                    }
                } else if (errorNo != ApiManager.TOKEN_EXPIRED && errorNo != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showLongToast(strMsg)
                }
            }

            override fun onFailure(response: HttpResponse?, msg: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // A failed load-more takes page back, and the empty state appears only if no rows
                // are displayed, so existing rows stay visible.
                if (!refreshing) page -= 1
                if (bingeWatchingAdapter.data.isEmpty()) showEmpty()
            }

            // A retry sends the request again with the current page and refreshing values.
            override fun onRetry(response: HttpResponse?, msg: String?) {
                requestList()
            }
        })
        val map: MutableMap<String, String> = HashMap()
        map["userToken"] = UserPrefs.getToken()
        map["page"] = page.toString() + ""
        apiManager.postJsonLoading(ApiUrls.BINGE_WATCHING_LIST, map,false)
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // Hides the movie tab's delete button in the host activity and restores this fragment's
        // own button from hasList.
        requireActivity().findViewById<View>(R.id.bingewatching_movie_delete)!!.visibility = View.GONE
        delete.visibility = if (hasList) View.VISIBLE else View.GONE
        // The guard avoids registering twice. onSupportInvisible unregisters, so row-check events
        // are counted only while this fragment is visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.instance.trackAppViewScreen("我的追剧")
    }

    /**
     * 删除选中的视频
     */
    private fun deleteSelected() {
        val datas = bingeWatchingAdapter.data
        // Joins the vids of checked rows with commas: rows a, b, c with a and c checked give
        // "a,c".
        val ids = StringBuffer()
        for (i in datas.indices) {
            if (datas[i].isCheck) {
                if (ids.isNotEmpty())
                    ids.append(",")
                ids.append(datas[i].vid)
            }
        }
        // Nothing checked means no request is sent.
        if (TextUtils.isEmpty(ids)) return
        val map: MutableMap<String, String> = HashMap()
        map["userToken"] = UserPrefs.getToken()
        map["ids"] = ids.toString()
        map["type"] = "2"
        val apiManager = ApiManager(requireActivity() as BaseActivity, object : HttpCallback() {
            override fun onResult(result: String?, url: String?, code: Int, msg: String?) {
                // When the code is 2000, it reloads page 1 and resets the selection and edit mode;
                // the server message is shown after any code except the token-expired and
                // logged-in-elsewhere codes.
                if (code == 2000) {
                    refreshing = true
                    page = 1
                    requestList()
                    checkedCount = 0
                    editMode = false
                    checkAll.isChecked = false
                    bottom.visibility = View.GONE
                }
                if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showLongToast(msg)
                }
            }

            override fun onFailure(response: HttpResponse?, msg: String?) {

            }

            // A retry builds the vid list again from the rows' current isCheck values.
            override fun onRetry(response: HttpResponse?, msg: String?) {
                deleteSelected()
            }
        })
        apiManager.postJson(ApiUrls.BINGE_WATCHING_DELETE, map)
    }


    /**
     * Each event moves checkedCount by 1. Unchecking any row clears select-all, and the checkAll
     * guard keeps the other rows checked. Checking the last unchecked row sets the box, and the
     * guard then sees the count already equals the size and changes no rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkType(check: BingeWatchingCheck) {
        val checkType = check.checkType
        if (checkType) {
            checkedCount++
        } else {
            checkedCount--
        }
        if (!checkType && checkAll.isChecked) {
            checkAll.isChecked = false
        }
        if (checkType && !checkAll.isChecked && checkedCount == bingeWatchingAdapter.data.size) {
            checkAll.isChecked = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bingewatching_videos
    }

    override fun getPreparedView(): View? {
        return null
    }
}
