/*
 * Keeps API-related settings in the private SharedPreferences file sharedApi: a short-video
 * switch, a position index, the last successful API and its count, a prompt text, a raw API list,
 * referer, launch and customer URLs, and a JSON list of successful APIs. Getters read through
 * prefs with a fallback for missing keys, and setters put one key on the shared editor and commit
 * at once. successApiList converts between List<String> and a JSON string with Gson on every get
 * and set.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garbenor.rwxchina.basiclib.MyApplication

object ApiPreferences {
    const val shareName = "sharedApi" //sharedpreferences名称
    @JvmField
    var prefs: SharedPreferences = MyApplication.getContext().getSharedPreferences(shareName, Context.MODE_PRIVATE) //sharedpreferences存储
    @JvmField
    var editor: SharedPreferences.Editor = MyApplication.getContext().getSharedPreferences(shareName, Context.MODE_PRIVATE).edit()

    /**
     * 是否短视频开关
     */
    @JvmStatic
    fun isShortVideoSwitch(): Boolean {
        // Defaults to false, unlike the ad switches in AdPreferences, so short video stays off
        // until it is enabled.
        return prefs.getBoolean("short_video_switch", false)
    }

    @JvmStatic
    fun setShortVideoSwitch(isShort: Boolean) {
        editor.putBoolean("short_video_switch", isShort)
        editor.commit()
    }

    @JvmStatic
    fun getPosition(): Int {
        // Defaults to 0 when no position has been saved.
        return prefs.getInt("position", 0)
    }

    /**成功的api**/
    @JvmStatic
    fun getSuccessApi(): String {
        return prefs.getString("success_api", "") ?: ""
    }

    /***成功API的次数***/
    @JvmStatic
    fun getSuccessApiCount(): Int {
        return prefs.getInt("success_api_count", 0)
    }

    @JvmStatic
    fun setPosition(index: Int) {
        editor.putInt("position", index)
        editor.commit()
    }

    /**成功的api**/
    @JvmStatic
    fun setSuccessApi(api: String?) {
        // api may be null; a null string value on a SharedPreferences editor removes the key,
        // after which getSuccessApi returns the empty default.
        editor.putString("success_api", api)
        editor.commit()
    }

    /***成功API的次数***/
    @JvmStatic
    fun setSuccessApiCount(count: Int) {
        editor.putInt("success_api_count", count)
        editor.commit()
    }

    /**
     * 非vip视频提示语
     */

    @JvmStatic
    fun getNotVipAskVideoMsg(): String {
        return prefs.getString("not_vip_ask_video_msg", "") ?: ""
    }

    @JvmStatic
    fun setNotVipAskVideoMsg(open: String) {
        editor.putString("not_vip_ask_video_msg", open)
        editor.commit()
    }

    @JvmStatic
    fun setApiList(apiList: String) {
        editor.putString("api_list", apiList)
        editor.commit()
    }

    @JvmStatic
    fun getApiList(): String {
        // Returns the raw stored string; nothing is parsed here.
        return prefs.getString("api_list", "") ?: ""
    }

    /**
     * referer的值
     */
    @JvmStatic
    fun setRefererValue(value: String) {
        editor.putString("referer_value", value)
        editor.commit()
    }

    @JvmStatic
    fun getRefererValue(): String {
        return prefs.getString("referer_value", "") ?: ""
    }

    @JvmStatic
    fun setLaunchWebUrl(apiList: String) {
        editor.putString("launch_web_url", apiList)
        editor.commit()
    }

    @JvmStatic
    fun getLaunchWebUrl(): String {
        return prefs.getString("launch_web_url", "") ?: ""
    }

    @JvmStatic
    var successApiList: List<String>?
        get() {
            // A missing or empty entry makes the getter return null rather than an empty list.
            val json = prefs.getString("success_api_list", "") ?: ""
            val gson = Gson()
            // TypeToken keeps the List<String> element type for Gson; e.g. stored text ["a","b"]
            // parses to a two-element list.
            val type = object : TypeToken<List<String>>() {}.type
            return if (!TextUtils.isEmpty(json)) gson.fromJson(json, type) else null
        }
        set(successApiList) {
            // The whole list is serialized again on each set, so the new list replaces the old one
            // rather than being appended to it.
            editor.putString("success_api_list", Gson().toJson(successApiList))
            editor.commit()
        }

    @JvmStatic
    fun setCustomerUrl(apiList: String) {
        editor.putString("customer_url", apiList)
        editor.commit()
    }

    @JvmStatic
    fun getCustomerUrl(): String {
        return prefs.getString("customer_url", "") ?: ""
    }
}
