/*
 * Binds schedule rows: image, keyword line, title and current episode text. The episode text is
 * gray when it contains 即将更新 and orange otherwise. For type_cat 1, a status label takes its text
 * and background from the entity's flag. Other types, and flags outside 1 to 3, hide the label.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.home.entity.SchedulingEntity;

import java.util.List;

import unnamed.ImageLoader2;

public class SchedulingAdapter extends BaseQuickAdapter<SchedulingEntity, BaseViewHolder> {
    public Context context;
    public SchedulingAdapter(Context context, int layoutResId, List<SchedulingEntity> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, SchedulingEntity entity) {
        ImageLoader2.loadStringFitXY(context,entity.getImgUrl(),R.mipmap.default_pic_h_small,helper.getView(R.id.item_scheduling_img),4);
        entity.getScore();
        helper.setText(R.id.item_scheduling_information,entity.getKeyword());
        helper.setText(R.id.item_scheduling_name,entity.getTitle()).setText(R.id.item_scheduling_updateNum,entity.getCurrentSet());
        TextView updateNum= helper.getView(R.id.item_scheduling_updateNum);
        // Both branches set a color, so a recycled row never keeps the previous row's color.
        if (entity.getCurrentSet().contains("即将更新")){
            updateNum.setTextColor(Color.parseColor("#999999"));
        }else {
            updateNum.setTextColor(Color.parseColor("#FF5C00"));
        }
        TextView status= helper.getView(R.id.item_scheduling_status);
        if (entity.getType_cat()==1){
            // Visibility is restored first because the default case and the else branch set the
            // label to GONE, and a recycled view may arrive in that state.
            helper.getView(R.id.item_scheduling_status).setVisibility(View.VISIBLE);
            switch (entity.getFlag()){
                case 1:
                    status.setText("新剧首播");
                    status.setBackgroundResource(R.drawable.bg_item_scheduling_status1);
                    break;
                case 2:
                    status.setText("新季开播");
                    status.setBackgroundResource(R.drawable.bg_item_scheduling_status2);
                    break;
                case 3:
                    status.setText("本季终");
                    status.setBackgroundResource(R.drawable.bg_item_scheduling_status3);
                    break;
                default:
                    status.setVisibility(View.GONE);
                    break;
            }
        }else {
            status.setVisibility(View.GONE);
        }
    }

}
