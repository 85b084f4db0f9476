/*
 * Shows a list of welfare items fetched from the server and lets the user claim one by tapping it.
 * Loading starts in initContext, which posts the user token to the welfare list endpoint; the JSON
 * array in the reply is parsed with Gson and handed to the adapter. A tap calls claimWelfare,
 * whose reply is turned into an AdMerit shown in a dialog and is followed by a fresh list load.
 * initViews passes the RecyclerView to setStatusLayoutManager, and each load then switches between
 * the content and a no-welfare status message.
 */
package com.soldeza.ag.aboutme.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.adapter.WelfareCenterAdapter
import com.soldeza.ag.aboutme.entity.WelfareItem
import com.garbenor.rwxchina.basiclib.entity.AdMerit
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration
import org.json.JSONObject
import unnamed.ApiManager
import unnamed.ApiUrls
import unnamed.HttpCallback
import unnamed.HttpResponse
import unnamed.ImageLoader2
import unnamed.UserPrefs
import java.util.ArrayList
import java.util.LinkedHashMap

class ActivityWelfareCenter : BaseActivity() {
    override fun getLayoutId2(): Int {
        return R.layout.activity_welfare_center
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun widgetClick(v: View) {

    }

    override fun handleArguments(bundle: Bundle?) {

    }

    /**
     * The list request is sent from here; initData is left empty.
     */
    override fun initContext(context: Context?) {
        loadWelfare()
    }

    override fun initViews(view: View?, bundle: Bundle?) {
        // titleBar makes ImmersionBar keep the toolbar clear of the status bar while the status
        // bar takes the orange color.
        ImmersionBar.with(this).titleBar(com.garbenor.rwxchina.basiclib.R.id.toolbar)
            .statusBarColor(R.color.color_FA7400) //设置状态栏颜色
            .init()
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)!!
        recyclerview.layoutManager = LinearLayoutManager(this)
        // A divider with zero sizes in white keeps rows visually joined.
        recyclerview.addItemDecoration(DividerRecyclerItemDecoration(this, 0, 0, resources.getColor(R.color.white)))
        setStatusLayoutManager(recyclerview)
        // The adapter is a property initializer, so it already exists when the views are set up.
        recyclerview.adapter = adapter
    }

    override fun initData() {

    }

    /**
     * Given to the adapter at construction; loads pass a new list to setList instead of adding to
     * this one.
     */
    val welfareItems: MutableList<WelfareItem> = ArrayList()

    // The item index is sent as the welfare id when an item is clicked
    val adapter: WelfareCenterAdapter = WelfareCenterAdapter(this, welfareItems) { adapter, view, position ->
        claimWelfare((position).toString())
    }

    override fun getToolbar(): Toolbar {
        return findViewById(R.id.toolbar)!!
    }

    private fun loadWelfare() {
        val params: MutableMap<String, String> = LinkedHashMap()

        params["userToken"] = UserPrefs.getToken()

        ApiManager(this, object : HttpCallback() {
            // Re-sends the whole load; no retry count is kept here.
            override fun onRetry(error: HttpResponse, msg: String) {
                loadWelfare()
            }

            override fun onResult(result: String, url: String, errorCode: Int, msg: String) {
                // A non-empty body is treated as data whatever errorCode says.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        val allAds: MutableList<WelfareItem> = ArrayList()
                        // The body must be a JSON array of WelfareItem; a malformed body, or one
                        // that parses to null, throws and ends in the catch, which shows the
                        // no-welfare tip.
                        val adList: MutableList<WelfareItem> = Gson().fromJson(result, object : TypeToken<List<WelfareItem>>() {
                        }.type)
                        allAds.addAll(adList)
                        adapter.setList(allAds)

                        // An empty array, such as "[]", gives zero items and the tip instead of an
                        // empty list.
                        if (allAds.size > 0) {
                            showContentLayout()
                        } else {
                            showNoWelfareTip()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showNoWelfareTip()
                    }
                } else {
                    // Token-expired and logged-in-elsewhere codes get no toast, and code 2000 with
                    // an empty body is also silent; every empty-body path ends with the tip.
                    if (errorCode != ApiManager.TOKEN_EXPIRED && errorCode != ApiManager.LOGGED_IN_ELSEWHERE) {
                        if (errorCode != 2000) {
                            showMessage(msg)
                        }
                    }
                    showNoWelfareTip()
                }
            }

            override fun onFailure(error: HttpResponse, msg: String) {

            }

        }).postJson(ApiUrls.welfareList, params)

    }

    fun claimWelfare(id: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["userToken"] = UserPrefs.getToken()
        params["id"] = id
        ApiManager(this, object : HttpCallback() {
            override fun onRetry(error: HttpResponse, msg: String) {
                claimWelfare(id)
            }

            override fun onResult(result: String, url: String, errorCode: Int, msg: String) {
                if (!TextUtils.isEmpty(result)) {
                    // optInt and optString return 0 and "" for missing keys, so a reply without
                    // img or name leads showMeritDialog to show nothing.
                    val  jsonObject =  JSONObject(result)
                    val allAdMerit =  AdMerit(
                    )
                    allAdMerit.id = jsonObject.optInt("id")
                    allAdMerit.name = jsonObject.optString("name")
                    allAdMerit.img = jsonObject.optString("img")
                    allAdMerit.description = jsonObject.optString("description")
                    showMeritDialog(allAdMerit)
                    // The list is fetched again after each claim that returns a body.
                    loadWelfare()
                } else {
                    // Session errors stay silent; any other failure shows the server message.
                    if (errorCode != ApiManager.TOKEN_EXPIRED && errorCode != ApiManager.LOGGED_IN_ELSEWHERE) {
                         showMessage(msg)
                    }
                }
            }

            override fun onFailure(error: HttpResponse, msg: String) {

            }

        }).postJson(ApiUrls.welfareClaim, params)
    }

    private fun showNoWelfareTip() {
        showStatusMessage(
            resources.getString(R.string.noWelfare)
        )
    }

    private fun showMeritDialog(allAdMerit: AdMerit) {
        // Both img and name must be non-empty, or the claim ends with no dialog.
        if (!TextUtils.isEmpty(allAdMerit.img) && !TextUtils.isEmpty(allAdMerit.name)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                this,
                R.style.dialog
            )
            val inflater: LayoutInflater = layoutInflater
            // Inflated without a parent because the dialog supplies the container through setView.
            val layout: View = inflater.inflate(R.layout.dailog_main_merit, null)

            val imageView = layout.findViewById<ImageView>(R.id.image_view)!!
            val name = layout.findViewById<TextView>(R.id.tv_name)!!
            val description = layout.findViewById<TextView>(R.id.tv_description)!!
            val know = layout.findViewById<TextView>(R.id.tv_know)!!
            val iv_close = layout.findViewById<ImageView>(R.id.iv_close)!!

            ImageLoader2.loadActivityWithListener(
                this,
                allAdMerit.img, imageView
            )
            description.text = allAdMerit.description
            name.text = allAdMerit.name

            builder.setView(layout)
            // The dialog is created before the listeners so both close buttons can capture it.
            val meritDialog: AlertDialog = builder.create()

            know.setOnClickListener {
                meritDialog.dismiss()
            }
            iv_close.setOnClickListener {
                meritDialog.dismiss()
            }
            meritDialog.show()
        }
    }

}
