/*
 * Binds a list of RecommendEntity rows into one of four layouts, chosen by each row's item type.
 * Type 1 is a heading that shows only a title. Types 2 and 4 share one cover binding: an image, a
 * name and a right-corner badge. Type 3 is a "more" cell that opens AllClassifyActivity. The value
 * given to setSearchEntrance is read only when that click fires, so it only has to be set before
 * the user taps, not before the cell is bound.
 */
package com.soldeza.ag.home.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldeza.ag.R
import com.soldeza.ag.home.activity.AllClassifyActivity
import com.soldeza.ag.home.entity.RecommendEntity
import unnamed.ImageLoader2

/**
 * 首页频道—分类adapter
 *
 */
class HomeColumnTypeAdapter(private val mC: Context, data: MutableList<RecommendEntity>?) : BaseMultiItemQuickAdapter<RecommendEntity,BaseViewHolder>(data) {

    /**
     * Each RecommendEntity must report one of these four item types. Types 2 and 4 run the same
     * convert branch but inflate different layouts.
     */
    init {
        addItemType(3, R.layout.item_video_cover_two)
        addItemType(1, R.layout.item_video_cover_one)
        addItemType(2, R.layout.item_video_cover)
        addItemType(4, R.layout.item_video_cover2)
    }

    private var searchEntrance: String? = null

    fun setSearchEntrance(searchEntrance: String?){
        this.searchEntrance = searchEntrance
    }

    override fun convert(helper: BaseViewHolder, item: RecommendEntity) {
        when (helper.itemViewType){
            1 -> {
                helper.setText(R.id.item_video_cover_typeName,item.title)
            }
            2,4 -> {
                val list = item.list
                ImageLoader2.loadStringWithCrop(mC,list.imgUrl,R.mipmap.default_pic_v,helper.getView<ImageView>(R.id.cover_image),8)
                // The badge text depends on comparing these two counts as Ints.
                val total = list.total.toInt()
                val curTotal = list.curTotal.toInt()
                // The badge is made visible first, because a recycled cell may still be hidden
                // from the score branch of an earlier bind.
                helper.setVisible(R.id.cover_right,true)
                // Equal counts mean the series is finished: for example total 20 and curTotal 20.
                // Otherwise, with total 20 and curTotal 12, the badge shows the update_to_num text
                // formatted with "12".
                if (total==curTotal){
                    //判断装态还是评分到这里
                    if(list.type_cat== 2){
                        //判断评分是否有值
                        if(!TextUtils.isEmpty(list.score)){
                            // Only the exact string "0.0" is treated as no score, so a score of
                            // "0" would still be shown.
                            if(list.score!="0.0"){
                                helper.setVisible(R.id.cover_right,true)
                                helper.setText(R.id.cover_right,list.score)
                            }else{
                                helper.setVisible(R.id.cover_right,false)
                            }
                        }else{
                            helper.setVisible(R.id.cover_right,false)
                        }
                    }else{
                        // For a finished series that is not type_cat 2, the badge shows the
                        // complete-works text formatted with curTotal.
                        helper.setText(R.id.cover_right,context.resources.getString(R.string.player_activity_complete_works,curTotal.toString()))
                    }
                }else{
                    helper.setText(R.id.cover_right, context.getString(R.string.update_to_num, curTotal.toString()))
                }
                helper.setText(R.id.cover_name, list.title)
            }
            3->{
                // The listener is set again on every bind and reads searchEntrance at click time,
                // so a later setSearchEntrance call is picked up without a rebind.
                helper.getView<View>(R.id.item_video_cover_more).setOnClickListener {
                    val bundle = Bundle()
                    // AllClassifyActivity receives the entrance under the key "mSearchEntrance".
                    // It may be null if setSearchEntrance was never called.
                    bundle.putString("mSearchEntrance", searchEntrance)
                    mC.startActivity(Intent(mC, AllClassifyActivity::class.java).putExtras(bundle))
                }
            }
        }
    }
}
