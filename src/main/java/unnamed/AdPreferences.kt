/*
 * Reads and writes ad-related settings in the private SharedPreferences file named by shareName:
 * splash and per-slot ad switches, the opening-ad image path, the acting string, hot and cold
 * start intervals, and show counts paired with show dates. Getters read through prefs and fall
 * back to a default when a key is absent. Setters put one key (two in setStartTimes) on the single
 * shared editor and call commit right away. Because every setter commits before returning, the
 * next getter call sees the value just written.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garbenor.rwxchina.basiclib.MyApplication

object AdPreferences {
    /**
     * Both prefs and editor are opened from this file name, so renaming it points every getter and
     * setter at a different, empty store.
     */
    const val shareName = "shareAd" //sharedpreferences名称
    /**
     * Created once, when the object is first used, so MyApplication's context must already be
     * available at that moment.
     */
    @JvmField
    var prefs: SharedPreferences = MyApplication.getContext().getSharedPreferences(shareName, Context.MODE_PRIVATE) //sharedpreferences存储
    /**
     * One editor is shared by every setter; anything put on it stays pending until the next
     * commit, which then writes all pending puts together.
     */
    @JvmField
    var editor: SharedPreferences.Editor = MyApplication.getContext().getSharedPreferences(shareName, Context.MODE_PRIVATE).edit()

    /**记录启动app的时间**/
    @JvmStatic
    fun setLastColdTime(time: Long) {
        editor.putLong("lastColdTime", time)
        // commit writes synchronously before returning, so the value is on disk when the setter
        // returns.
        editor.commit()
    }

    /**
     * 是否开屏广告
     */
    @JvmStatic
    fun getIsOpenAd(): Boolean {
        // Defaults to true, so the splash ad counts as enabled until false is stored under
        // isOpenAd.
        return prefs.getBoolean("isOpenAd", true)
    }

    @JvmStatic
    fun getActing(): String {
        // The elvis fallback covers getString's nullable return, so callers get an empty string
        // when the key is missing.
        return prefs.getString("acting", "") ?: ""
    }

    @JvmStatic
    fun setActing(act: String) {
        editor.putString("acting", act)
        editor.commit()
    }

    @JvmStatic
    fun getHotStart(): Long {
        // In seconds, like the server's hotStart: the default is ten minutes.
        return prefs.getLong("hotStart", 10*60)
    }
    @JvmStatic
    fun setStartTimes(hot: Long, cold:Long) {
        // Both values are put before a single commit, so they are written together; hot is what
        // getHotStart reads back, e.g. 600 for ten minutes.
        editor.putLong("coldStart",  cold)
        editor.putLong("hotStart",  hot)
        editor.commit()
    }
    /**
     * 开屏广告图片
     */
    @JvmStatic
    fun getOpenAdImg(): String {
        return prefs.getString("open_ad_img", "") ?: ""
    }

    @JvmStatic
    fun setOpenAdImg(imgPath: String) {
        editor.putString("open_ad_img", imgPath)
        editor.commit()
    }

    /**
     * 广告第1条
     */
    @JvmStatic
    fun getIsOpenAd01(): Boolean {
        // Each slot flag (01 and 04 to 11) has its own key and defaults to true, so a slot counts
        // as enabled until false is stored for it.
        return prefs.getBoolean("isOpenAd01", true)
    }

    @JvmStatic
    fun setIsOpenAd01(isOpen: Boolean) {
        editor.putBoolean("isOpenAd01", isOpen)
        editor.commit()
    }

    /**
     * 广告第4条
     */
    @JvmStatic
    fun getIsOpenAd04(): Boolean {
        return prefs.getBoolean("isOpenAd04", true)
    }

    @JvmStatic
    fun setIsOpenAd04(isOpen: Boolean) {
        editor.putBoolean("isOpenAd04", isOpen)
        editor.commit()
    }

    /**
     * 广告第5条
     */
    @JvmStatic
    fun getIsOpenAd05(): Boolean {
        return prefs.getBoolean("isOpenAd05", true)
    }

    @JvmStatic
    fun setIsOpenAd05(isOpen: Boolean) {
        editor.putBoolean("isOpenAd05", isOpen)
        editor.commit()
    }

    /**
     * 广告第6条
     */
    @JvmStatic
    fun getIsOpenAd06(): Boolean {
        return prefs.getBoolean("isOpenAd06", true)
    }

    @JvmStatic
    fun setIsOpenAd06(isOpen: Boolean) {
        editor.putBoolean("isOpenAd06", isOpen)
        editor.commit()
    }

    /**
     * 广告第7条
     */
    @JvmStatic
    fun getIsOpenAd07(): Boolean {
        return prefs.getBoolean("isOpenAd07", true)
    }

    @JvmStatic
    fun setIsOpenAd07(isOpen: Boolean) {
        editor.putBoolean("isOpenAd07", isOpen)
        editor.commit()
    }

    /**
     * 广告第8条
     */
    @JvmStatic
    fun getIsOpenAd08(): Boolean {
        return prefs.getBoolean("isOpenAd08", true)
    }

    @JvmStatic
    fun setIsOpenAd08(isOpen: Boolean) {
        editor.putBoolean("isOpenAd08", isOpen)
        editor.commit()
    }

    /**
     * 广告第9条
     */
    @JvmStatic
    fun getIsOpenAd09(): Boolean {
        return prefs.getBoolean("isOpenAd09", true)
    }

    @JvmStatic
    fun setIsOpenAd09(isOpen: Boolean) {
        editor.putBoolean("isOpenAd09", isOpen)
        editor.commit()
    }

    /**
     * 广告第10条
     */
    @JvmStatic
    fun getIsOpenAd10(): Boolean {
        return prefs.getBoolean("isOpenAd10", true)
    }

    @JvmStatic
    fun setIsOpenAd10(isOpen: Boolean) {
        editor.putBoolean("isOpenAd10", isOpen)
        editor.commit()
    }

    /**
     * 广告第11条
     */
    @JvmStatic
    fun getIsOpenAd11(): Boolean {
        return prefs.getBoolean("isOpenAd11", true)
    }

    @JvmStatic
    fun setIsOpenAd11(isOpen: Boolean) {
        editor.putBoolean("isOpenAd11", isOpen)
        editor.commit()
    }

    /**
     * 展示第10条广告的次数
     */
    @JvmStatic
    fun getAd10ShowNumber(): Int {
        // Returns -1 when no count has been stored, which keeps an unset count apart from a stored
        // 0.
        return prefs.getInt("ad10_show_number", -1)
    }

    /**
     * 展示第10条广告的日期
     */
    @JvmStatic
    fun getShowAd10Date(): String {
        // This date goes with ad10_show_number; it is stored exactly as passed in, with no format
        // check, and reads as empty when unset.
        return prefs.getString("show_ad10_date", "") ?: ""
    }

    @JvmStatic
    fun setShowAd10Date(date: String) {
        editor.putString("show_ad10_date", date)
        editor.commit()
    }

    @JvmStatic
    fun setAd10ShowNumber(ad10ShowNumber: Int) {
        editor.putInt("ad10_show_number", ad10ShowNumber)
        editor.commit()
    }

    @JvmStatic
    fun getXad10ShowNumber(): Int {
        // The xad10 count and date use keys separate from ad10, and the VIP variant below has its
        // own pair again, so the three are tracked independently.
        return prefs.getInt("xad10_show_number", -1)
    }

    @JvmStatic
    fun setXad10ShowNumber(xad10ShowNumber: Int) {
        editor.putInt("xad10_show_number", xad10ShowNumber)
        editor.commit()
    }

    @JvmStatic
    fun getShowXad10Date(): String {
        return prefs.getString("show_xad10_date", "") ?: ""
    }

    @JvmStatic
    fun setShowXad10Date(date: String) {
        editor.putString("show_xad10_date", date)
        editor.commit()
    }

    @JvmStatic
    fun getXad10VipShowNumber(): Int {
        return prefs.getInt("xad10_vip_show_number", -1)
    }

    @JvmStatic
    fun setXad10VipShowNumber(xad10ShowNumber: Int) {
        editor.putInt("xad10_vip_show_number", xad10ShowNumber)
        editor.commit()
    }

    @JvmStatic
    fun getVipShowXad10Date(): String {
        return prefs.getString("vip_show_xad10_date", "") ?: ""
    }

    @JvmStatic
    fun setVipShowXad10Date(date: String) {
        editor.putString("vip_show_xad10_date", date)
        editor.commit()
    }

    @JvmStatic
    fun getNoticeShowNumber(): Int {
        // Notice count and date follow the same pattern: -1 and an empty string when nothing has
        // been stored.
        return prefs.getInt("notice_show_number", -1)
    }

    @JvmStatic
    fun setNoticeShowNumber(noticeShowNumber: Int) {
        editor.putInt("notice_show_number", noticeShowNumber)
        editor.commit()
    }

    @JvmStatic
    fun getShowNoticeDate(): String {
        return prefs.getString("show_notice_date", "") ?: ""
    }

    @JvmStatic
    fun setShowNoticeDate(date: String) {
        editor.putString("show_notice_date", date)
        editor.commit()
    }

    /**
     * 开屏闪屏POP的次数
     */
    @JvmStatic
    fun getOpenScreenXadShowNumber(): Int {
        // The key is show_open_screen_xad_show_number; changing it would leave counts already
        // stored under the old key unread.
        return prefs.getInt("show_open_screen_xad_show_number", -1)
    }

    @JvmStatic
    fun setOpenScreenXadShowNumber(number: Int) {
        editor.putInt("show_open_screen_xad_show_number", number)
        editor.commit()
    }

    /**
     * 开屏闪屏POP的日期
     */
    @JvmStatic
    fun getShowOpenScreenXadDate(): String {
        return prefs.getString("show_open_screen_xad_date", "") ?: ""
    }

    @JvmStatic
    fun setShowOpenScreenXadDate(date: String) {
        editor.putString("show_open_screen_xad_date", date)
        editor.commit()
    }


}
