/*
 * Binds the home page's rows, choosing one of three item layouts by view type: a titled video
 * column (type 1), a single image advert (type 2) and a grid of icon ads (type 3). For video
 * columns, the row's style string picks the child item layout, layout manager, decoration and
 * placement of the "more" button. Clicks lead to PlayerActivity, to a screen chosen by the
 * column's type_luodi and addr, to an advert jump, or to a login prompt. The fields style and
 * videoAdapter are rewritten on every video-column bind, so convert must store style before
 * bindVideoList reads it.
 */
package com.soldeza.ag.home.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.activity.HistoryActivity
import com.soldeza.ag.advert.AdvertJumpUtils
import com.soldeza.ag.advert.IconAdvertEntity
import com.soldeza.ag.home.activity.AllClassifyActivity
import com.soldeza.ag.home.activity.MoreActivity
import com.soldeza.ag.home.activity.SchedulingActivity
import com.soldeza.ag.home.entity.HomeColumnEntity
import com.soldeza.ag.home.entity.VideoEntity
import com.soldeza.ag.login.activity.LoginRegisterActivity
import com.soldeza.ag.special.activity.SpecialDetailsActivity
import com.soldeza.ag.videoplay.activity.PlayerActivity
import com.soldeza.ag.view.CustomRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration
import com.garbenor.rwxchina.basiclib.view.HomeGridItemDecoration
import com.vanniktech.emoji.EmojiTextView
import unnamed.ImageLoader2
import unnamed.ViewUtils
import unnamed.DisplayUtils

/**
 * Each entity's item type must be 1, 2 or 3 to match a layout registered in init; convert has no
 * branch for any other type.
 */
class HomeColumnAdapter(context: Context, data: MutableList<HomeColumnEntity>) : com.chad.library.adapter.base.BaseMultiItemQuickAdapter<com.soldeza.ag.home.entity.HomeColumnEntity, com.chad.library.adapter.base.viewholder.BaseViewHolder>(data) {
   /**
    * Replaced with a new adapter on each video-column bind; an unknown style returns before it is
    * read, so the lateinit is only used after assignment.
    */
   private lateinit var videoAdapter: com.soldeza.ag.home.adapter.HomeColumnVideoAdapter
    /**
     * Written by convert just before bindVideoList and read there and in updateMoreButton; it
     * holds the style of the row currently being bound.
     */
    private var style = "0"

    /**
     * Created only in showLoginPopup, and the button listener that dismisses it is registered
     * there too, so onLoginClick never runs before it is initialized.
     */
    private lateinit var typePopup: unnamed.LoginPromptDialog

    /**
     * Holds the custom ad data of the most recently bound advert row.
     */
    private var customAdData: com.adsdk.xad.model.CustomAdData? = null
    /**
     * Passed to AllClassifyActivity as "mSearchEntrance"; it stays null unless setEntrance is
     * called before the click.
     */
    private var entrance:String? = null
    init {
        addItemType(1, com.soldeza.ag.R.layout.item_homecolumn)
        addItemType(2, com.soldeza.ag.R.layout.item_homecolumn_advert)
        addItemType(3, com.soldeza.ag.R.layout.item_homecolumn_icon_ad)
    }
    fun setEntrance(entrance:String){
        this.entrance = entrance
    }
    override fun convert(
            helper: com.chad.library.adapter.base.viewholder.BaseViewHolder,
            item: com.soldeza.ag.home.entity.HomeColumnEntity
    ) {
        when (helper.itemViewType) {
            1 -> {
                val homeColumnTypeName = helper.getView<TextView>(R.id.item_homeColumn_typeName)
                homeColumnTypeName.text = item?.title
                // item?.style yields a nullable value, so a null style becomes the text "null" and
                // falls to bindVideoList's else branch.
                style = item?.style.toString()
                val recyclerView = helper.getView<CustomRecyclerView>(R.id.item_homeColumn_recycler)
                if (recyclerView != null && item != null) {
                    bindVideoList(helper, recyclerView, item)
                }
            }

            2 -> {
                val homeColumnAdvertImg: ImageView = helper.getView(R.id.item_homeColumn_advertImg)
                val otherAdSwitch = item?.advert?.other_ad_switch
                customAdData = item?.advert?.customAdData
                // The switch value is captured now, so the click uses the value from bind time.
                homeColumnAdvertImg.setOnClickListener { onAdvertClick(otherAdSwitch, item, it) }
                ImageLoader2.loadStringWithListener(context, item?.advert?.imgUrl, R.mipmap.default_pic_h, homeColumnAdvertImg)
            }
            3->{
                val iconRv = helper.getView<RecyclerView>(R.id.icon_rv)
                if (iconRv != null && item != null){
                    // Five columns; with at most ten entries copied below, this shows no more than
                    // two rows.
                    iconRv.layoutManager = GridLayoutManager(context,5)
                    // Uses only the first package's list, so the entity must carry at least one
                    // package.
                    val oldList = item.iconAdvertPackage.list[0].list
                    val list = arrayListOf<IconAdvertEntity.IconAdItem>()
                    for ((index, iconadItem) in oldList.withIndex()) {
                        if (index < 10)
                        list.add(iconadItem)
                    }
                    val iconAdapter = IconAdAdapter(context,R.layout.item_icon_ad,list)
                    // The click position indexes the original list; that works because the copied
                    // list keeps the first ten entries in the same order.
                    iconAdapter.setOnItemClickListener { adapter, view, position ->
                        onIconAdClick(item, adapter, view, position)
                    }
                    iconRv.adapter = iconAdapter
                }

            }
        }
    }

    /**
     * 创建头部视图，展示第一个视频，点击后播放该视频
     */
    private fun createHeadView(recyclerView: RecyclerView, result: VideoEntity): View {
        // Passing the parent without attaching lets the header take the parent's layout params;
        // the video adapter attaches it as a header view.
        val headLayoutView = LayoutInflater.from(context).inflate(R.layout.item_homecolumn_head, recyclerView.parent as ViewGroup, false)
        val itemHomeColumnHeadLogo: ImageView = headLayoutView.findViewById<ImageView>(R.id.item_homeColumn_head_logo)!!
        val itemHomeColumnHeadName: TextView = headLayoutView.findViewById<TextView>(R.id.item_homeColumn_head_name)!!
        val itemHomeColumnHeadSubtitle: TextView = headLayoutView.findViewById<TextView>(R.id.item_homeColumn_head_subtitle)!!

        ImageLoader2.loadStringWithListener(context, result.imgUrl, R.mipmap.default_pic_h, itemHomeColumnHeadLogo)
        itemHomeColumnHeadName.text = result.title
        itemHomeColumnHeadSubtitle.text = result.subtitle
        headLayoutView.setOnClickListener { onHeadClick(result, it) }
        return headLayoutView
    }

    private fun createLinearLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    private fun createGridLayoutManager(itemCount: Int, flag: Boolean): RecyclerView.LayoutManager {
        return GridLayoutManager(context, itemCount).apply {
            orientation = GridLayoutManager.VERTICAL
            if (flag) {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With three spans, position 0 (the header) is three spans wide and every
                        // later position is one. For example, seven items give a full-width header
                        // followed by two rows of three.
                        return if (position > 0) 1 else 3
                    }
                })
            }
        }
    }

    /**
     * lp is the view's own params object, so marginStart changes either way. The reassignment,
     * which requests a new layout, happens only when the margin crosses zero. With flag true it
     * happens only if the old margin was positive; with flag false, only if it was zero or less.
     */
    private fun setStartMargin(recyclerView: RecyclerView, flag: Boolean, value: Int) {
        val lp = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        val margins = lp.marginStart
        lp.marginStart = value
        if (flag) {
            if (margins > 0) recyclerView.layoutParams = lp
        } else {
            if (margins <= 0) recyclerView.layoutParams = lp
        }
    }

    private fun addDividerDecoration(recyclerView: RecyclerView) {
        // Horizontal lists get a 15dp start inset.
        setStartMargin(recyclerView, false,  DisplayUtils.dpToPx(15).toInt())
        val decoration = DividerRecyclerItemDecoration(
                context,
                1,
                DisplayUtils.dpToPx(8).toInt(),
                ContextCompat.getColor(context, R.color.white))

        // Recycled rows keep their old decorations, so existing ones are cleared before the new
        // one is added; otherwise spacing would stack on each rebind.
        if (recyclerView.itemDecorationCount > 0) {
            ViewUtils.removeDecorations(recyclerView, recyclerView.itemDecorationCount)
        }
        recyclerView.addItemDecoration(decoration)
    }

    private fun addGridDecoration(flag: Boolean, recyclerView: RecyclerView) {
        // Grids drop any start inset, because HomeGridItemDecoration receives its own 15dp and
        // 20dp spacing.
        setStartMargin(recyclerView, true, 0)
        val decoration =
                HomeGridItemDecoration(
                        DisplayUtils.dpToPx(15).toInt(), DisplayUtils.dpToPx(20).toInt(),
                        DisplayUtils.dpToPx(8).toInt(), context.resources.getColor(R.color.transparent), flag)

        if (recyclerView.itemDecorationCount > 0) {
            ViewUtils.removeDecorations(recyclerView, recyclerView.itemDecorationCount)
        }
        recyclerView.addItemDecoration(decoration)
    }

    private fun jumpByAddr(item: com.soldeza.ag.home.entity.HomeColumnEntity) {
        // Only addr "1" or "2" opens a screen; any other addr does nothing.
        when (item.addr) {
            "1" -> startTargetActivity(1, item)
            "2" -> startTargetActivity(2, item)
        }
    }

    private fun showLoginPopup() {
        // A new dialog is built on every call, and the field keeps the latest one so onLoginClick
        // can dismiss it.
        typePopup = unnamed.LoginPromptDialog(context).apply {
            setMessage(this@HomeColumnAdapter.context.resources.getString(R.string.cacheLogin))
            setIcon(R.mipmap.alert_login_cache)
            setButtonText(this@HomeColumnAdapter.context.resources.getString(R.string.dialog_go_login))
            setOnClickListener { onLoginClick(it) }

            setPopupGravity(Gravity.CENTER)
            showPopupWindow()
        }
    }

    /**
     * Both buttons are hidden first, so a column whose state_more is not "1" shows neither. Styles
     * "1" and "4" use the top button, which gets its listener here. Other styles use the bottom
     * button, whose listener bindVideoList has already set.
     */
    private fun updateMoreButton(style: String, homeColumnMore: View, item: HomeColumnEntity, recyclerView: RecyclerView, homeColumnMoreTop: View) {
        ViewUtils.hide(homeColumnMore)
        ViewUtils.hide(homeColumnMoreTop)
        when (style) {
            "1", "4" -> {
                if (item.state_more == "1") {
                    ViewUtils.show(homeColumnMoreTop)
                    homeColumnMoreTop.setOnClickListener {  onMoreBarClick(item, it) }
                }
            }

            else -> {
                if (item.state_more == "1") {
                    ViewUtils.show(homeColumnMore)
                    ViewUtils.hide(homeColumnMoreTop)
                }
            }
        }
    }

    private fun dispatchItemClick(item: com.soldeza.ag.home.entity.HomeColumnEntity) {
        // Maps type_luodi to startTargetActivity's codes: "1" defers to addr, "2" to "5" map to
        // codes 3 to 6, and "0" or any other value does nothing. For example, "3" gives code 4,
        // which opens SpecialDetailsActivity with sVid set to addr.
        when (item.type_luodi) {
            "0" -> {
            }
            "1" -> jumpByAddr(item)
            "2" -> startTargetActivity(3, item)
            "3" -> startTargetActivity(4, item)
            "4" -> startTargetActivity(5, item)
            "5" -> startTargetActivity(6, item)
        }
    }

    private fun startTargetActivity(type: Int, item: com.soldeza.ag.home.entity.HomeColumnEntity) {
        val intent = Intent()
        val bundle = Bundle()
        // An unknown code returns before the bundle is attached or anything is started.
        when (type) {
            1 -> intent.setClass(context, HistoryActivity::class.java)
            2 -> intent.setClass(context, SchedulingActivity::class.java)
            3 -> {
                bundle.putString("mSearchEntrance",entrance)
                intent.setClass(context, AllClassifyActivity::class.java)
            }
            4 -> {
                intent.setClass(context, SpecialDetailsActivity::class.java)
                bundle.putString("typeCat", "0")
                // For this target, addr carries the video id rather than a URL.
                bundle.putString("sVid", item.addr)
            }
            5 -> {
                // Only an address starting with "http" is turned into a VIEW intent; any other
                // address leaves nothing to start.
                if (item.addr.startsWith("http"))
                    intent.buildViewIntent(item.addr)
                else return
            }
            6 -> {
                intent.setClass(context, MoreActivity::class.java)
                bundle.putString("title", item.title)
                bundle.putString("sId", item.sid)
            }

            else -> return
        }
        // Code 5 also reaches this point; its bundle is empty, and the intent has no class set,
        // only the VIEW action and the URI.
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    private fun bindVideoList(helper: com.chad.library.adapter.base.viewholder.BaseViewHolder, recyclerView: RecyclerView, item: com.soldeza.ag.home.entity.HomeColumnEntity) {
        // var, because style "6" swaps it for a copy without the first video.
        var videoList = item.list
        val homeColumnMore = helper.getView<View>(R.id.item_homeColumn_more)
        val  homeColumnMoreTop = helper.getView<View>(R.id.item_homeColumn_more_top)
        // Listener is set before the style switch, so it stays attached even when the bottom
        // button is later hidden.
        homeColumnMore?.setOnClickListener { onMoreClick(item, it) }

        // Styles "2" and "3" bind the same way. "1" and "4" are horizontal lists that differ only
        // in item layout. "5" is a plain three-column grid, and "6" is a three-column grid with a
        // header.
        when (style) {
            "1" -> {
                videoAdapter = HomeColumnVideoAdapter(context, R.layout.item_homecolumn_three, videoList, item.type_lanmu)
                recyclerView.layoutManager = createLinearLayoutManager()
                addDividerDecoration(recyclerView)
            }
            "4" -> {
                videoAdapter = HomeColumnVideoAdapter(context, R.layout.item_homecolumn_one, videoList, item.type_lanmu)
                recyclerView.layoutManager = createLinearLayoutManager()
                addDividerDecoration(recyclerView)
            }

            "2" -> {
                videoAdapter = HomeColumnVideoAdapter(context, R.layout.item_homecolumn_four, videoList, item.type_lanmu)
                recyclerView.layoutManager = createGridLayoutManager(2, false)
                addGridDecoration(true, recyclerView)
            }
            "3" -> {
                videoAdapter = HomeColumnVideoAdapter(context, R.layout.item_homecolumn_four, videoList, item.type_lanmu)
                recyclerView.layoutManager = createGridLayoutManager(2, false)
                addGridDecoration(true, recyclerView)
            }
            "5" -> {
                videoAdapter = HomeColumnVideoAdapter(context, R.layout.item_homecolumn_two, videoList, item.type_lanmu)
                recyclerView.layoutManager = createGridLayoutManager(3, false)
                addGridDecoration(true, recyclerView)
            }
            "6" -> {
                videoAdapter = HomeColumnVideoAdapter(context, R.layout.item_homecolumn_two, videoList, item.type_lanmu)
                // item.list[0] becomes the header and is dropped from videoList below, so it is
                // not shown twice. A column of 7 videos shows the header plus 6 grid items; an
                // empty list cannot be indexed here.
                videoAdapter.addHeaderView(createHeadView(recyclerView, item.list[0]))
                recyclerView.layoutManager = createGridLayoutManager(3, true)
                addGridDecoration(false, recyclerView)
                videoList = ArrayList<com.soldeza.ag.home.entity.VideoEntity>().apply {
                    for (i in 1 until item.list.size)
                        add(item.list[i])
                }
            }
            else -> {
                // An unknown style still updates the "more" buttons, then detaches any adapter a
                // recycled view kept from an earlier row.
                updateMoreButton(style, homeColumnMore, item, recyclerView, homeColumnMoreTop)
                recyclerView.adapter = null
                return
            }
        }
        updateMoreButton(style, homeColumnMore, item, recyclerView, homeColumnMoreTop)
        videoAdapter.setOnItemClickListener { adapter, view, i -> onVideoItemClick(adapter, view, i) }
        recyclerView.adapter = videoAdapter
        // Data is set after the adapter and click listener are attached.
        videoAdapter.setNewInstance(videoList)
    }

    private fun onVideoItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, i: Int) {
        val bundle = Bundle()
        // Reads from the adapter's data, which for style "6" excludes the header video, so i lines
        // up with the grid item clicked.
        val result = adapter.data[i] as com.soldeza.ag.home.entity.VideoEntity
        var lid = result.lid
        var vid = result.vid
        // Type 1 sends vid "0" and type 2 sends lid "0". For example, lid "12" and vid "34" with
        // type_cat 2 give lid "0" and vid "34"; any other type_cat sends both ids unchanged.
        when (result.type_cat) {
            1 ->
                vid = "0"
            2 ->
                lid = "0"
        }

        bundle.run {
            putString("lid", lid)
            putString("vid", vid)
            putInt("type_cat", result.type_cat)
            putString("title", result.title)
            putString("score", result.score)
            putString("playTotal", result.playTotal)
            putString("movieEntrance", "频道页")
        }
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtras(bundle)

        context.startActivity(intent)
    }

    /**
     * Extension that reuses the caller's intent and bundle, setting the VIEW action and a URI
     * parsed from url.
     */
    private fun Intent.buildViewIntent(url: String): Intent {
        action = "android.intent.action.VIEW"
        data = Uri.parse(url)
        return this
    }


       /**
        * Bottom "more" button handler; it routes like the top bar, then reports the click to the
        * Sensors analytics SDK.
        */
       fun onMoreClick(item: HomeColumnEntity, view: View) {
            dispatchItemClick(item)
           SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


       fun onAdvertClick(integer: Int?, item: HomeColumnEntity?, view: View) {
            // When the other-ad switch is 1, the jump uses the ad's custom ad data instead of
            // url_type. Otherwise url_type 13 opens the login prompt, and any other value,
            // including a missing advert, goes to advertJump.
            if (integer != null && integer == 1) {
                AdvertJumpUtils.xAdvertJump(context.applicationContext,item?.advert?.customAdData)
            } else {
                if (item != null && item.advert?.url_type == 13) {
                    showLoginPopup()
                } else {
                    val s = item?.advert?.url_type?.toString()
                    if ("13" != s) {
                        AdvertJumpUtils.advertJump(context, item?.advert, false)
                    } else {
                        showLoginPopup()
                    }
                }
            }
           SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
       /**
        * Unlike onVideoItemClick, the header sends lid and vid unchanged, whatever type_cat is.
        */
       fun onHeadClick(result: VideoEntity, view: View) {
            val bundle = Bundle()
            bundle.run {
                putString("lid", result.lid)
                putString("vid", result.vid)
                putInt("type_cat", result.type_cat)
                putString("title", result.title)
                putString("score", result.score)
                putString("playTotal", result.playTotal)
                putString("movieEntrance", "频道页")
            }
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtras(bundle)

            context.startActivity(intent)
           SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


       fun onMoreBarClick(item: HomeColumnEntity, view: View) {
            dispatchItemClick(item)
           SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

       /**
        * Opens the login screen, then closes the prompt that called it.
        */
       fun onLoginClick(view: View) {
            context.startActivity(Intent(context, LoginRegisterActivity::class.java))
            typePopup.dismiss()
           SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    private fun onIconAdClick(item: HomeColumnEntity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position maps directly into the first package's full list, which the icon grid shows in
        // the same order.
        AdvertJumpUtils.iconAdJump(context, item.iconAdvertPackage.list[0].list[position], false)
    }


}
