/*
 * Sends analytics events to the Sensors Analytics SDK, one method per event, through a single
 * shared EventTracker reached via the companion's instance field. Each method builds a fresh
 * JSONObject of properties. Free-text values such as movie names, ids, entrances and fail reasons
 * go through CryptoUtil2.encrypt, while booleans and counts go in as they are. Every method except
 * trackEvent then ends the event with trackTimerEnd under a fixed event name. If the SDK holds a
 * timer started under that same name, its elapsed time is attached to the event. The tracker keeps
 * no fields, so its calls need no order among themselves.
 */
package com.soldeza.ag.app

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import unnamed.CryptoUtil2

class AnalyticsTracker {
    /**
     * Has no fields, so the one instance from the companion can serve every caller without
     * carrying anything between calls.
     */
    class EventTracker {
        /**
         * 查看电影
         *
         * @param movieName     电影名称
         * @param movieEntrance 电影入口
         * @param movieId       电影id
         * @param movieDuration 电影时长
         */
        fun trackViewMovie(
            movieName: String?,
            movieEntrance: String?,
            movieId: String?,
            movieDuration: Long,
            isMother: Boolean,
            countryReal: String?
        ) {
            // A new JSONObject per call, so properties from one event never leak into the next.
            val `object` = JSONObject()
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("movie_entrance", CryptoUtil2.encrypt(movieEntrance))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            `object`.put("movie_duration", movieDuration)
            `object`.put("is_mother", isMother)
            // Unlike the other text fields, country_real is sent without encryption, and a null
            // becomes an empty string so the key is always present.
            `object`.put("country_real", countryReal ?: "")
            // trackTimerEnd records ViewMovie with these properties; if a timer is running for
            // this exact event name, the SDK closes it and adds its duration, so the name must
            // match the one used to start it.
            SensorsDataAPI.sharedInstance().trackTimerEnd("ViewMovie", `object`)
        }

        /**
         * Sends the same four properties as trackJoinMembership, but under the event name
         * ClickActivateButton.
         */
        fun trackClickActivateButton(
            viewMemberPageEntrance: String?,
            packageType: String?,
            isSuccess: Boolean,
            failReason: String?
        ) {
            val `object` = JSONObject()
            `object`.put("viewmemberpage_entrance", CryptoUtil2.encrypt(viewMemberPageEntrance))
            `object`.put("package_type", CryptoUtil2.encrypt(packageType))
            `object`.put("is_success", isSuccess)
            // fail_reason is encrypted and sent even when isSuccess is true, whatever the caller
            // passes, including null.
            `object`.put("fail_reason", CryptoUtil2.encrypt(failReason))
            SensorsDataAPI.sharedInstance().trackTimerEnd("ClickActivateButton", `object`)
        }

        fun trackJoinMembership(
            viewMemberPageEntrance: String?,
            packageType: String?,
            isSuccess: Boolean,
            failReason: String?
        ) {
            val `object` = JSONObject()
            `object`.put("viewmemberpage_entrance", CryptoUtil2.encrypt(viewMemberPageEntrance))
            `object`.put("package_type", CryptoUtil2.encrypt(packageType))
            `object`.put("is_success", isSuccess)
            `object`.put("fail_reason", CryptoUtil2.encrypt(failReason))
            SensorsDataAPI.sharedInstance().trackTimerEnd("JoinMembership", `object`)
        }

        /**
         * @param isFirstTime 是否首次观看
         * @param movieName   电影名称
         * @param movieId     电影id
         */
        fun trackBufferMovie(
            isFirstTime: Boolean?, movieName: String?,
            movieId: String?
        ) {
            val `object` = JSONObject()
            // isFirstTime is nullable here, and putting a null value into an org.json JSONObject
            // removes the key, so a null leaves is_firsttime out of the event.
            `object`.put("is_firsttime", isFirstTime)
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            SensorsDataAPI.sharedInstance().trackTimerEnd("BufferMovie", `object`)
        }

        /**
         * 打开App
         *
         * @param viewType App用途
         */
        fun trackAppViewScreen(viewType: String?) {
            // view_type is the only property, and it is encrypted like the other text values.
            val `object` = JSONObject()
            `object`.put("view_type", CryptoUtil2.encrypt(viewType))
            SensorsDataAPI.sharedInstance().trackTimerEnd("AppViewScreen", `object`)
        }

        /**
         * 缓冲电影
         *
         * @param isFirstTime 是否首次缓冲
         * @param movieId     电影id
         * @param movieName   电影名称
         */
        fun trackBufferMovieReversed(
            isFirstTime: Boolean,
            movieId: String?, movieName: String?
        ) {
            // Emits the same BufferMovie event and keys as trackBufferMovie. It takes movieId
            // before movieName and requires a non-null isFirstTime, so is_firsttime is always
            // present here.
            val `object` = JSONObject()
            `object`.put("is_firsttime", isFirstTime)
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            SensorsDataAPI.sharedInstance().trackTimerEnd("BufferMovie", `object`)
        }

        /**
         * 确认更新
         *
         * @param confirmUpdateEntrance 更新方式
         */
        fun trackConfirmUpdate(confirmUpdateEntrance: String?) {
            val `object` = JSONObject()
            // The entrance is the only property and is encrypted before sending.
            `object`.put("confirmupdate_entrance", CryptoUtil2.encrypt(confirmUpdateEntrance))
            SensorsDataAPI.sharedInstance().trackTimerEnd("ConfirmUpdate", `object`)
        }

        /**
         * 下载电影
         *
         * @param isSuccess 是否下载成功
         * @param movieId   电影id
         * @param movieName 电影名称
         */
        fun trackDownloadMovie(
            movieName: String?,
            failReason: String?, movieId: String?, isSuccess: Boolean
        ) {
            // Parameters arrive as movieName, failReason, movieId, isSuccess, the same order used
            // by trackGetMovieDownloadLink and trackPostComment, so positional calls must follow
            // it rather than the order of the keys below.
            val `object` = JSONObject()
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("is_success", isSuccess)
            `object`.put("fail_reason", CryptoUtil2.encrypt(failReason))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            SensorsDataAPI.sharedInstance().trackTimerEnd("DownloadMovie", `object`)
        }

        /**
         * Sends only the encrypted id and name under DragMovie, plus any timer duration the SDK
         * attaches.
         */
        fun trackDragMovie(movieName: String?, movieId: String?) {
            val `object` = JSONObject()
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            SensorsDataAPI.sharedInstance().trackTimerEnd("DragMovie", `object`)
        }

        /**
         * 视频收藏/取消收藏
         *
         * @param movieName    电影名称
         * @param favoriteType 收藏/取消收藏
         * @param movieId      电影id
         */
        fun trackFavoriteMovie(
            movieName: String?, favoriteType: String?,
            movieId: String?
        ) {
            val `object` = JSONObject()
            // favorite_type carries the favourite or unfavourite choice as text and is encrypted
            // like the name and id.
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("favorite_type", CryptoUtil2.encrypt(favoriteType))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            SensorsDataAPI.sharedInstance().trackTimerEnd("FavoriteMovie", `object`)
        }

        /**
         * 获取电影下载地址
         *
         * @param isSuccess 是否获取下载地址成功
         * @param movieId   电影id
         * @param movieName 电影名称
         */
        fun trackGetMovieDownloadLink(
            movieName: String?,
            failReason: String?, movieId: String?, isSuccess: Boolean
        ) {
            // Same keys and parameter order as trackDownloadMovie; only the event name
            // GetMovieDownloadLink differs.
            val `object` = JSONObject()
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("is_success", isSuccess)
            `object`.put("fail_reason", CryptoUtil2.encrypt(failReason))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            SensorsDataAPI.sharedInstance().trackTimerEnd("GetMovieDownloadLink", `object`)
        }

        /**
         * 邀请好友
         * @param inviteButtonType 邀请按钮类型
         */
        fun trackInviteFriend(inviteButtonType: String?) {
            val `object` = JSONObject()
            // invite_entrance is a fixed literal sent without encryption, unlike
            // invitebutton_type, so every InviteFriend event reports the same entrance.
            `object`.put("invite_entrance", "分享页")
            `object`.put("invitebutton_type", CryptoUtil2.encrypt(inviteButtonType))
            SensorsDataAPI.sharedInstance().trackTimerEnd("InviteFriend", `object`)
        }

        /**
         * 发表评论
         *
         * @param isSuccess 是否发表评论成功
         * @param movieId   电影id
         * @param movieName 电影名称
         */
        fun trackPostComment(
            movieName: String?,
            failReason: String?, movieId: String?, isSuccess: Boolean
        ) {
            // Same keys and parameter order as trackDownloadMovie, sent under PostComment.
            val `object` = JSONObject()
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("is_success", isSuccess)
            `object`.put("fail_reason", CryptoUtil2.encrypt(failReason))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            SensorsDataAPI.sharedInstance().trackTimerEnd("PostComment", `object`)
        }

        /**
         * APP更新弹窗
         *
         * @param popupType 更新弹窗类型
         */
        fun trackUpdatePopup(popupType: String?) {
            val `object` = JSONObject()
            // popup_type is the only property and is encrypted.
            `object`.put("popup_type", CryptoUtil2.encrypt(popupType))
            SensorsDataAPI.sharedInstance().trackTimerEnd("UpdatePopup", `object`)
        }

        /**
         * 查看电影失败
         *
         * @param movieName     电影名称
         * @param movieEntrance 电影入口
         * @param movieId       电影id
         */
        fun trackViewMovieFail(
            movieName: String?,
            movieEntrance: String?,
            movieId: String?,
            failReason: String?,
            isMother: Boolean?,
            countryReal: String?
        ) {
            val `object` = JSONObject()
            `object`.put("movie_name", CryptoUtil2.encrypt(movieName))
            `object`.put("movie_entrance", CryptoUtil2.encrypt(movieEntrance))
            `object`.put("movie_id", CryptoUtil2.encrypt(movieId))
            `object`.put("fail_reason", CryptoUtil2.encrypt(failReason))
            // isMother is nullable here, unlike trackViewMovie; a null removes is_mother from the
            // object, so failure events may lack a key that successful views always carry.
            `object`.put("is_mother", isMother)
            `object`.put("country_real", countryReal ?: "")
            SensorsDataAPI.sharedInstance().trackTimerEnd("ViewMovieFail", `object`)
        }

        /**
         * 搜索页面
         *
         * @param searchMethod        搜索类型
         * @param searchResultNumber  搜索结果数量
         * @param clickMovieTimes     点击电影次数
         * @param searchEntrance      入口
         */
        fun trackSearchMovie(
            searchEntrance: String?,
            searchMethod: String?, searchResultNumber: Int, clickMovieTimes: Int
        ) {
            val `object` = JSONObject()
            `object`.put("search_entrance", CryptoUtil2.encrypt(searchEntrance))
            `object`.put("search_method", CryptoUtil2.encrypt(searchMethod))
            // Counts go in as raw integers, so 12 results and 3 clicks arrive as 12 and 3, while
            // the entrance and method strings are encrypted.
            `object`.put("searchresult_number", searchResultNumber)
            `object`.put("click_movie_times", clickMovieTimes)
            SensorsDataAPI.sharedInstance().trackTimerEnd("SearchMovie", `object`)
        }

        /**
         * 事件跟踪
         *
         * @param eventName 事件名称
         */
        fun trackEvent(eventName: String) {
            // Uses plain track rather than trackTimerEnd, so no property object is sent and no
            // timer for eventName is ended.
            SensorsDataAPI.sharedInstance().track(eventName)
        }

        /**
         * 选择登入线路
         *
         * @param isFirstTime 是否第一次
         * @param lineType    线路类型
         * @param lineFastest 最快线路
         */
        fun trackChooseLine(lineType: String?, lineFastest: String?, isFirstTime: Boolean) {
            val `object` = JSONObject()
            `object`.put("line_type", CryptoUtil2.encrypt(lineType))
            `object`.put("line_fastest", CryptoUtil2.encrypt(lineFastest))
            // is_firsttime is a non-null Boolean here, so the key is always sent, unlike in
            // trackBufferMovie.
            `object`.put("is_firsttime", isFirstTime)
            SensorsDataAPI.sharedInstance().trackTimerEnd("ChooseLine", `object`)
        }

        /**
         * 搜索结果属性
         *
         * @param isSuccess 是否搜索成功
         */
        fun trackViewSearchResult(isSuccess: Boolean) {
            val `object` = JSONObject()
            // The only property is is_success; there is no fail reason, so a failed search sends
            // just false.
            `object`.put("is_success", isSuccess)
            SensorsDataAPI.sharedInstance().trackTimerEnd("ViewSearchResult", `object`)
        }
    }

    companion object {
        @JvmField
        val instance = EventTracker()
    }
}
