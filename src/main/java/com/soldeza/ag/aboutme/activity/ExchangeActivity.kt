/*
 * Shows how many friends the user has invited and a list of rewards that can be exchanged for
 * invitations. initContext loads the invitation info, which Gson parses into MoneyChangerEntity;
 * that fills the colored count text, the invite page URL and the adapter list. Tapping a child
 * view of an item either warns that there are too few invitations, or posts the Exchange on
 * EventBus and sends the exchange request. A successful exchange reloads the invitation info. The
 * two header buttons open the stored invite URL in a web view or switch to MainActivity.
 */
package com.soldeza.ag.aboutme.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.soldeza.ag.MainActivity
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.adapter.ExchangeAdapter
import com.soldeza.ag.aboutme.entity.Exchange
import com.soldeza.ag.aboutme.entity.MoneyChangerEntity
import com.soldeza.ag.webview.DefaultWebViewActivity
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import unnamed.NetworkPrefs
import unnamed.ApiManager
import unnamed.ApiUrls
import unnamed.HttpCallback
import unnamed.HttpResponse
import unnamed.TaggedLogger
import unnamed.UserPrefs
import unnamed.ViewUtils
import java.util.ArrayList
import java.util.HashMap

class ExchangeActivity : BaseActivity() {

    /**
     * Replaced by a new list from each successful load and passed to the adapter.
     */
    private lateinit var exchangeList: MutableList<Exchange>
    private lateinit var exchangeAdapter: ExchangeAdapter
    /**
     * Null until a load succeeds; my_invitation is made visible in the same step that sets it.
     */
    private var inviteUrl: String? = null
    private var rule: String? = null


    override fun getLayoutId2(): Int {
        return R.layout.activity_moneychanger
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Opens the invite page in a web view, with isTitle set to true.
            R.id.my_invitation -> {
                val bundle = Bundle()
                bundle.putString("url", inviteUrl)
                bundle.putBoolean("isTitle", true)
                navigateWithBundle(DefaultWebViewActivity::class.java, bundle)
            }
            R.id.invitation_share -> {
                val bundle = Bundle()
                // MainActivity is opened on the share tab (showTypte = 3), and this screen finishes so
                // that Back does not return to it.
                bundle.putInt("showTypte", 3)

                navigateWithBundle(MainActivity::class.java, bundle)
                finish()
            }
        }
    }

    override fun handleArguments(bundle: Bundle?) {

        statusBarLight = false

    }

    override fun initContext(context: Context?) {
        loadInvitationInfo()
    }

    override fun initViews(view: View?, bundle: Bundle?) {
        // StatusBarUtil tints the status bar with the screen's own color.
        StatusBarUtil.setColor(this, resources.getColor(R.color.moneyChangerColor))

        exchangeList = ArrayList()
        exchangeAdapter = ExchangeAdapter(this, R.layout.item_exchange, exchangeList)
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)!!
        recyclerview.layoutManager = LinearLayoutManager(this)

        recyclerview.adapter = exchangeAdapter
    }

    override fun initData() {

        // The activity itself is the listener, so both taps are routed to widgetClick.
        findViewById<TextView>(R.id.invitation_share)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.my_invitation)!!.setOnClickListener(this)

        exchangeAdapter.setOnItemChildClickListener { adapter, view, i ->
            val exchange = adapter.data[i] as Exchange
            // Only the exact string "0" blocks the exchange; any other value, null included, goes
            // ahead.
            if (exchange.isExchange == "0") {
                showMessage("当前邀请人数不足")
            } else {
                // Posted before the request, so subscribers receive the Exchange whatever the
                // server replies.
                EventBus.getDefault().post(exchange)

                exchange(exchange)
            }
        }

    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)!!
    }


    private fun exchange( e: Exchange) {
        // id, numb and term are sent as they are, nulls included, since the map allows null
        // values.
        val params: MutableMap<String, String?> = HashMap()
        params["userToken"] = UserPrefs.getToken()
        params["hdId"] = e.id
        params["numb"] = e.numb
        params["term"] = e.term

        ApiManager(this, object : HttpCallback() {
            override fun onFailure(error: HttpResponse?, method: String?) {

            }

            // Retries the same Exchange object.
            override fun onRetry(error: HttpResponse?, method: String?) {
                exchange(e)
            }

            override fun onResult(result: String?, method: String?, errorCode: Int, msg: String?) {

                // Only code 2000 counts as success; it reloads the count and list, and any other
                // code shows the server message.
                if (errorCode == 2000) {
                    loadInvitationInfo()
                } else {
                    showMessage(msg)
                }
            }
        }).postJson(ApiUrls.exchangeAction, params)
    }

    private fun loadInvitationInfo() {
        val params: MutableMap<String, String?> = HashMap()

        params["userToken"] = UserPrefs.getToken()

        ApiManager(this, object : HttpCallback() {

            override fun onResult(result: String?, method: String?, errorCode: Int, msg: String?) {
                // Code 2000 with an empty body changes nothing on screen.
                if (errorCode == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        // The raw reply is logged before it is parsed.
                        TaggedLogger.logMessage(result!!)
                        val moneyChangerEntity = Gson().fromJson(result, MoneyChangerEntity::class.java)
                        rule = moneyChangerEntity.rule
                        val inviteNumb = moneyChangerEntity.inviteNumb
                        // The fixed prefix is six characters, so the count always starts at index
                        // 6.
                        val text = "您已成功邀请" + inviteNumb + "位好友"
                        val ssb: SpannableString = SpannableString(text)

                        val highlightSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#ff5c00"))
                        val normalSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#ffffff"))
                        // The prefix and suffix are white and only the count is highlighted; with
                        // inviteNumb "12" the text has 11 characters, giving white 0–6, highlight
                        // 6–8 and white 8–11.
                        ssb.setSpan(normalSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(highlightSpan, 6, inviteNumb.length + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), inviteNumb.length + 6, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(R.id.invitation_tv)!!.text = ssb
                        inviteUrl = moneyChangerEntity.inviteH5url
                        ViewUtils.show(findViewById<TextView>(R.id.my_invitation)!!)
                        // A copy of the server list replaces the field, so later loads do not
                        // change the list passed to the adapter earlier.
                        exchangeList = moneyChangerEntity.list.toMutableList()
                        exchangeAdapter.setList(exchangeList)
                    }
                } else {
                    showMessage( msg)
                }
            }

            override fun onFailure(error: HttpResponse?, method: String?) {
                // Used to limit the airplane-mode dialog to one showing in any 10 000 ms window.
                val currentTimeMillis = System.currentTimeMillis() // 获取当前时间戳
                val lastShownTime = NetworkPrefs.getInstance().getLastShownTime()
                // Shown only when offline with airplane mode on, and at most once per 10 000 ms;
                // the last-shown time is kept in the shared NetworkPrefs instance.
                if (!isNetworkAvailable() && isAirplaneModeOn() && currentTimeMillis - lastShownTime > 10000) {
                    // The time is stored before the dialog is shown, so a second failure at once
                    // cannot show it again.
                    NetworkPrefs.getInstance().setLastShownTime(currentTimeMillis)
                    showAirplaneDialog()
                }
            }

            // Re-sends the invitation-info request with the same token lookup.
            override fun onRetry(error: HttpResponse?, method: String?) {
                loadInvitationInfo()
            }

        }).postJson(ApiUrls.invitationInfo, params)
    }

}
