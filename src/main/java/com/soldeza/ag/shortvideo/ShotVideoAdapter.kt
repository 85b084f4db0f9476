/*
 * Binds ShotVideoBean items into item_shot_video rows showing a circular avatar, summary, like
 * state and count, and a jump button. A tap on like passes the item and its data position to
 * likeHandler. Only the callback it receives flips the liked flag, adjusts the count and icon, and
 * logs the change to AnalyticsTracker. A tap on the jump view goes to jumpClick.
 */
package com.soldeza.ag.shortvideo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldeza.ag.R
import com.soldeza.ag.app.AnalyticsTracker
import com.soldeza.ag.shortvideo.bean.ShotVideoBean

import unnamed.ShotVideoCallback

class ShotVideoAdapter(context: Context,val likeHandler: ShotVideoCallback?,val jumpClick: (item: ShotVideoBean)->Unit): BaseQuickAdapter<ShotVideoBean, BaseViewHolder>(R.layout.item_shot_video) {
    override fun convert(holder: BaseViewHolder, item: ShotVideoBean) {
        val requestOptions = RequestOptions.circleCropTransform()//头像裁剪为圆形
        Glide.with(context)
                .load(item.editorAvatar)
                .apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.user_iv))
        holder.getView<View>(R.id.cl_control_view)?.isVisible = true
        holder.setText(R.id.usertitle_tv, item.summary)
        holder.setBackgroundColor(R.id.fl_root_view,ContextCompat.getColor(context,R.color.black))
        val likeBtn = holder.getView<ImageView>(R.id.zan_iv)
        likeBtn.setImageResource(if(item.isLiked())R.drawable.love_red else R.mipmap.love_white_unclick)
        val likeCount = holder.getView<TextView>(R.id.zan_num_tv)
        likeBtn.setOnClickListener {
            // Converts to a position in the data list by excluding header rows.
            val position = holder.layoutPosition - headerLayoutCount
            likeHandler?.onShotVideoAction(item,position){
                val newLiked = !item.isLiked()
                item.setIsLiked(newLiked)
                // The count moves by one with the flag; e.g. 12 becomes 13 on like and returns to
                // 12 on unlike.
                item.likescount += if(newLiked)1 else -1
                likeBtn.setImageResource(if(newLiked)R.drawable.love_red else R.mipmap.love_white_unclick)
                likeCount.text = item.likescount.toString()
                if(newLiked){
                    AnalyticsTracker.instance.trackFavoriteMovie(item.title, "收藏",   "${item.vid}")
                }else{
                    AnalyticsTracker.instance.trackFavoriteMovie(item.title, "取消收藏", "${item.vid}")
                }
            }
        }
        holder.getView<View>(R.id.view_jump).run{
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            visibility = if (item.canShowJumpButton()) View.VISIBLE else View.INVISIBLE
            setOnClickListener {
                jumpClick(item)
            }
        }
        holder.getView<View>(R.id.view_jump)
            .setBackgroundResource(if(item.formalTypeCat == 1)R.mipmap.look_now_ds else R.mipmap.look_now_dy)
        // Set on every bind so that a recycled row shows this item's count.
        likeCount.text = item.likescount.toString()
    }

}
