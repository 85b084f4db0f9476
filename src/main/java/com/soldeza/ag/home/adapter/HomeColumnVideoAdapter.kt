/*
 * Binds VideoEntity items into a single cover layout. The constructor's columnType decides how the
 * badge and the title are built, and "1" selects the watched-progress style. Each bind first
 * restores the badge's original colour and visibility through resetCoverRight, because the later
 * branches change only some of those properties. The subtitle view is then shown or hidden. Last,
 * the name is set, and in column "1" it is cut at the first space.
 */
package com.soldeza.ag.home.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldeza.ag.R
import com.soldeza.ag.home.entity.VideoEntity
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.ViewUtils

class HomeColumnVideoAdapter(private val mC: Context, layoutResId: Int, data: MutableList<VideoEntity>, private val columnType: String) : BaseQuickAdapter<VideoEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: VideoEntity) {
        // The image loads into cover_image, with default_pic_h_small shown as the placeholder.
        ImageLoader2.loadStringFitXY(mC,item?.imgUrl,R.mipmap.default_pic_h_small,helper?.getView<ImageView>(R.id.cover_image),4)
        // 全部
        val totalStr = item?.total
        // 当前进度
        val curTotalStr = item?.curTotal
        // This must run before the badge branches. They only hide the badge or tint it with
        // ThemeColor, so without this reset a recycled cell would keep the previous item's colour
        // or hidden state.
        resetCoverRight(helper)

        // 更新至第几集
        if (columnType == "1") {
            // In column "1", score items (type_cat 2) show their score. All other items show how
            // far they were watched, built from currentSet, for example currentSet 5 gives
            // "观看至5集".
            if(item?.type_cat==2){
                //判断评分是否有值
                if(!TextUtils.isEmpty(item.score)){
                    // Only the exact string "0.0" hides the badge. Any other non-empty score is
                    // shown in the theme colour.
                    if(item.score!="0.0"){
                        helper?.setVisible(R.id.cover_right,true)
                        helper?.setText(R.id.cover_right,item.score)
                        helper?.setTextColor(R.id.cover_right,mC.resources.getColor(R.color.ThemeColor))
                    }else{
                        helper?.setVisible(R.id.cover_right,false)
                    }
                }else{
                    helper?.setVisible(R.id.cover_right,false)
                }
            }else{
                helper?.setText(R.id.cover_right, "观看至" + item?.currentSet + "集")
            }

        } else {
            // The two values are compared with Kotlin's ==, which checks equality. For example,
            // "30" and "30" counts as a finished series and gives "全30集". A total of "30" with a
            // current value of "12" gives "更新至第12集".
            if (totalStr == curTotalStr) {
                if (item?.type_cat== 2) {
                    //判断评分是否有值
                    if (!TextUtils.isEmpty(item.score)) {
                        // The same score rule as column "1": an empty score or "0.0" hides the
                        // badge.
                        if (item.score != "0.0") {
                            helper?.setVisible(R.id.cover_right, true)
                            helper?.setText(R.id.cover_right, item.score)
                            helper?.setTextColor(R.id.cover_right, mC.resources.getColor(R.color.ThemeColor))
                        } else {
                            helper?.setVisible(R.id.cover_right, false)
                        }
                    } else {
                        helper?.setVisible(R.id.cover_right, false)
                    }
                } else {
                    helper?.setText(R.id.cover_right, "全${curTotalStr}集")
                }
            } else {
                helper?.setText(R.id.cover_right, "更新至第${curTotalStr}集")
            }
        }

        val subtitle = item?.subtitle
        val subtitleTextView = helper?.getView<TextView>(R.id.cover_subtitle)
        // A recycled cell hides the subtitle of its previous video when this one has none.
        run {
            if (subtitle != null && subtitle.isNotEmpty()) {
                subtitleTextView?.let {
                    ViewUtils.show(it)
                    it.text = subtitle
                }
            } else {
                subtitleTextView?.let { ViewUtils.hide(it) }
            }
        }
        if (columnType == "1") {
            val title = item?.title
            // For a null or empty title this branch sets nothing, so cover_name keeps whatever
            // text the recycled view already had.
            if (title != "" && title != null&& title.isNotEmpty()) {
                //取截的空格下标
                var num = title.indexOf(" ")
                // The title is cut before the first space, so "Drama Season 2" becomes "Drama". A
                // title that starts with a space gives an empty name. A title with no space is
                // shown in full.
                if(num != -1){
                    var s = String(title.toCharArray(), 0, num)//取string
                    helper?.setText(R.id.cover_name, s)
                }else{
                    helper?.setText(R.id.cover_name, title)
                }
            } else {
                // This branch only logs. The name view is left untouched.
                LogUtils.logTagged("HomeColumnVideoAdapter", "截取错误")
            }
        } else {
            // Columns other than "1" show the whole title unchanged.
            helper?.setText(R.id.cover_name, item?.title)
        }

    }

    /**
     * The first call stores the layout's original text colours in the view's tag, keyed by
     * R.id.cover_right. Later calls read them back from the tag. This works because convert calls
     * this before any branch tints the badge, so the stored colours are always the layout
     * defaults.
     */
    private fun resetCoverRight(helper: BaseViewHolder) {
        val view = helper.getView<TextView>(R.id.cover_right)
        val layoutColors = view.getTag(R.id.cover_right) as? ColorStateList
            ?: view.textColors.also { view.setTag(R.id.cover_right, it) }
        view.setTextColor(layoutColors)
        // Visibility is restored here too, since the score branches may have hidden the badge on
        // an earlier bind.
        helper.setVisible(R.id.cover_right, true)
    }
}
