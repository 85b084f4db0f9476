/*
 * Stores the user's session and app settings in the private SharedPreferences file named by
 * sharedPrefName, through static getters and setters that Java callers can use. Each setter stages
 * its value on one shared editor and then saves it, most with a synchronous commit and
 * setIsFirstInShotVideo with apply. logout copies the current session keys into matching keys
 * ending in _kick_out while a token is present, then blanks the session keys.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.google.gson.Gson
import com.garbenor.rwxchina.basiclib.MyApplication
import com.garbenor.rwxchina.basiclib.entity.UserEntity

/**
 * 用户偏好设置
 */
object UserPrefs {

    /**
     * The editor below is opened on the same file name, so values it commits are read back through
     * this object.
     */
    var prefs: SharedPreferences

    //创建editor对象
    var editor: SharedPreferences.Editor

    const val sharedPrefName = "sharedUser"

    /**
     * Runs on the first use of UserPrefs, so MyApplication.getContext() must already return a
     * usable context. One editor is reused for every write, so any staged put is saved by
     * whichever commit or apply comes next.
     */
    init {
        prefs = MyApplication.getContext()
                .getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        editor = MyApplication.getContext()
            .getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
            .edit()
    }


    //逻辑区
    // 设置特权开关
    @JvmStatic
    fun setPrivilegeSwitch(switch: Boolean) {
        // commit writes to disk on the calling thread; its boolean success result is ignored here
        // and in the other setters.
        editor.putBoolean("isPrivilegeSwitch", switch)
        editor.commit()
    }

    //上次订单id
    @JvmStatic
    fun setLastOrderId(order : Int) {
        editor.putInt("last_order_id",order)
        editor.commit()
    }
    @JvmStatic
    fun getLastOrderId():Int{
        // Returns 0 when no order id has been saved.
        return prefs.getInt("last_order_id", 0)
    }

    //区号
    @JvmStatic
    fun getUserAreaCode():String{
        return prefs.getString("user_phone_area_code", "") ?: ""
    }

    @JvmStatic
    fun setAreaCode(code: String) {
        editor.putString("user_phone_area_code", code)
        editor.commit()
    }

    //性别
    @JvmStatic
    fun setSex(sex: String) {
        editor.putString("user_sex", sex)
        editor.commit()
    }

    @JvmStatic
    fun getKeyShown(key: String): Boolean {
        // Reads the flag stored by setVisible or setVisibleList under the key plus _is_show; for
        // example, the key home reads home_is_show. It returns false if that key is unset.
        return prefs.getBoolean(key + "_is_show", false)
    }

    @JvmStatic
    fun getKeyShownState(key: String): Int {
        // Uses the same key as getKeyShown but reads an int. If a boolean is stored there,
        // SharedPreferences throws ClassCastException, and the same happens in getKeyShown when an
        // int is stored.
        return prefs.getInt(key + "_is_show", 0)
    }

    @JvmStatic
    fun getChannelCode(): String? {
        // Declared nullable, but the elvis fallback makes it return an empty string rather than
        // null.
        return prefs.getString("channelCode", "") ?: ""
    }

    //app分享得秘钥
    @JvmStatic
    fun setShareKey(shareKey: String) {
        editor.putString("shareKey", shareKey)
        editor.commit()
    }

    //用户id
    @JvmStatic
    fun setUid(uid: String?) {
        // Android treats putString with null as removing the key, so after setUid(null), getUid
        // returns an empty string.
        editor.putString("uid", uid)
        editor.commit()
    }

    @JvmStatic
    fun getUid():String {
        return prefs.getString("uid", "") ?: ""
    }

    //用户信息
    @JvmStatic
    fun setUserInfo(userInfoString: String) {
        editor.putString("userInfoJson", userInfoString)
        editor.commit()
    }

    @JvmStatic
    fun getUserInfo(): UserEntity? {
        val json: String? = prefs.getString("userInfoJson", "")
        return if (!TextUtils.isEmpty(json)) {
            // Only a non-empty stored string is parsed. logout stores an empty string, so this
            // returns null after logout, and malformed JSON makes Gson throw JsonSyntaxException.
            Gson().fromJson<UserEntity>(json, UserEntity::class.java)
        } else null
    }


    //用户名字
    @JvmStatic
    fun setUserName(userName: String) {
        editor.putString("userName", userName)
        editor.commit()
    }


    //密码
    @JvmStatic
    fun setPassword(password: String) {
        editor.putString("user_password", password)
        editor.commit()
    }


    @JvmStatic
    fun getPassword(): String? {
        return prefs.getString("user_password", "") ?: ""
    }

    @JvmStatic
    fun getPhone(): String? {
        return prefs.getString("user_phone", "")?: ""
    }

    //是否第一次进
    @JvmStatic
    fun setFirst(isFirst: Boolean) {
        editor.putBoolean("isFirst", isFirst)
        editor.commit()
    }

    @JvmStatic
    fun isFirst(): Boolean {
        // Returns true until setFirst(false) has been saved.
        return prefs.getBoolean("isFirst", true)
    }


    //是否是第一次进入短视频界面
    @JvmStatic
    fun setIsFirstInShotVideo(isFirstInShotVideo: Boolean) {
        editor.putBoolean("isFirstInShotVideo", isFirstInShotVideo)
        // Unlike the commit used by the other setters, apply updates memory at once and writes to
        // disk in the background.
        editor.apply()
    }

    @JvmStatic
    fun isFirstInShotVideo(): Boolean {
        return prefs.getBoolean("isFirstInShotVideo", true)
    }

    //城市
    @JvmStatic
    fun setUserCity(userPhoneCode: String) {
        editor.putString("user_city", userPhoneCode)
        editor.commit()
    }

    //登录电话
    @JvmStatic
    fun setPhone(user_phone: String) {
        editor.putString("user_phone", user_phone)
        editor.commit()
    }

    //用户登录token
    @JvmStatic
    fun setToken(token: String) {
        editor.putString("userToken", token)
        editor.commit()
    }

    //无效码
    @JvmStatic
    fun getInvalidate(): String? {
        return prefs.getString("invalidate_code", "") ?: ""
    }

    //用户等级
    @JvmStatic
    fun setLevel(level: Int?) {
        // The level is stored as text; a null level becomes the string null, because Kotlin's
        // toString on a null receiver returns that.
        editor.putString("vipLevel", level.toString())
        editor.commit()
    }

    //是否是VIP
    @JvmStatic
    fun setIsVip(isVip: Boolean) {
        editor.putBoolean("isVip", isVip)
        editor.commit()
    }

    @JvmStatic
    fun getToken(): String {
        return prefs.getString("userToken", "") ?: ""
    }


    @JvmStatic
    fun setVisibleList(key: String, bool: Boolean) {
        // Writes the same key as setVisible, so the two methods can be used interchangeably.
        editor.putBoolean(key + "_is_show", bool)
        editor.commit()
    }

    @JvmStatic
    fun setShowState(key: String, bool: Int) {
        // Stores an int under the _is_show key, so only getKeyShownState can read it back.
        editor.putInt(key + "_is_show", bool)
        editor.commit()
    }

    @JvmStatic
    fun setChannelCode(channel: String) {
        editor.putString("channelCode", channel)
        editor.commit()
    }

    /**
     * 被踢登出时需要把账号的数据返回来
     *
     *
     * 如果token为空并且之前的token不为空
     */
    @JvmStatic
    fun restoreFromKickOut() {
        val oldToken: String = prefs.getString("userToken", "") ?: ""
        if (TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(oldToken)) {
            val user_phone_area_code: String = prefs.getString("user_phone_area_code_kick_out", "") ?: ""
            val userInfoJson: String = prefs.getString("userInfoJson_kick_out", "") ?: ""
            val user_phone: String = prefs.getString("user_phone_kick_out", "") ?: ""
            val user_password: String = prefs.getString("user_password_kick_out", "") ?: ""
            val uid: String = prefs.getString("uid_kick_out", "") ?: ""
            val userToken: String = prefs.getString("userToken_kick_out", "") ?: ""
            val isVip: Boolean = prefs.getBoolean("isVip_kick_out", false)

            editor.putString("user_phone_area_code", user_phone_area_code)
            editor.putString("userInfoJson", userInfoJson)
            editor.putString("user_phone", user_phone)
            editor.putString("user_password", user_password)
            editor.putString("uid", uid)
            editor.putString("userToken", userToken)
            editor.putBoolean("isVip", isVip)
            editor.commit()
        }
    }

    @JvmStatic
    fun clearAPIToken() {
        // Clears only uid, token, the VIP flag and the invalidate code; phone, password and user
        // info stay, and no _kick_out copy is made, unlike logout.
        editor.putString("uid", "")
        editor.putString("userToken", "")
        editor.putBoolean("isVip", false)
        editor.putString("invalidate_code", "")
        editor.commit()
    }

    /**
     * 退出登录
     */
    @JvmStatic
    fun logout() {
        // The snapshot into the _kick_out keys is taken only while a token is saved; with no
        // token, the earlier _kick_out values are left as they were.
        if (!TextUtils.isEmpty(getToken())) {

            val user_phone_area_code: String = prefs.getString("user_phone_area_code", "") ?: ""
            val userInfoJson: String = prefs.getString("userInfoJson", "") ?: ""
            val user_phone: String = prefs.getString("user_phone", "") ?: ""
            val user_password: String = prefs.getString("user_password", "") ?: ""
            val uid: String = prefs.getString("uid", "") ?: ""
            val userToken: String = prefs.getString("userToken", "") ?: ""
            val isVip: Boolean = prefs.getBoolean("isVip", false)

            editor.putString("user_phone_area_code_kick_out", user_phone_area_code)
            editor.putString("userInfoJson_kick_out", userInfoJson)
            editor.putString("user_phone_kick_out", user_phone)
            editor.putString("user_password_kick_out", user_password)
            editor.putString("uid_kick_out", uid)
            editor.putString("userToken_kick_out", userToken)
            editor.putBoolean("isVip_kick_out", isVip)
        }
        // The blanking runs whether or not a token existed, so calling logout twice keeps the
        // snapshot from the first call.
        editor.putString("user_phone_area_code", "")
        editor.putString("userInfoJson", "")
        editor.putString("user_phone", "")
        editor.putString("user_password", "")
        editor.putString("uid", "")

        // The invalidate code is cleared but, unlike the other session keys, gets no _kick_out
        // copy.
        editor.putString("invalidate_code", "")

        editor.putString("userToken", "")
        editor.putBoolean("isVip", false)
        // One commit saves the snapshot and the cleared keys together.
        editor.commit()
    }

    @JvmStatic
    fun setVisible(key: String, bool: Boolean) {
        editor.putBoolean(key + "_is_show", bool)
        editor.commit()
    }

    @JvmStatic
    fun setClarityKey(key: Int) {
        editor.putInt("clarityKey", key)
        editor.commit()
    }

    @JvmStatic
    fun setClarityPosition(key: Int) {
        editor.putInt("clarityPosition", key)
        editor.commit()
    }

    @JvmStatic
    fun setInvalidateCode(code: String) {
        editor.putString("invalidate_code", code)
        editor.commit()
    }

    @JvmStatic
    fun getClarityKey(): Int {
        // Returns 1 when no clarity key has been saved.
        return prefs.getInt("clarityKey", 1)
    }

    @JvmStatic
    fun isVip(): Boolean {
        // Returns false by default; logout and clearAPIToken both reset it to false.
        return prefs.getBoolean("isVip", false)
    }

}
