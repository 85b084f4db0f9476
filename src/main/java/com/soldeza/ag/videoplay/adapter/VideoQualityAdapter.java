/*
 * Binds one playback quality option into a picker row, showing its title, a privilege label for
 * higher keys and a larger highlighted title when the option is checked.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;

import java.util.List;

/**
 * 视频详情画质选着
 */
public class VideoQualityAdapter extends BaseQuickAdapter<PlayPathEntity, BaseViewHolder> {
    public Context mContext;

    public VideoQualityAdapter(Context context, int layoutResId, List<PlayPathEntity> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, PlayPathEntity item) {
        TextView tv = helper.getView(R.id.item_quality_text);
        tv.setText(item.getTitle());
        ImageView min_h_img_lable = helper.getView(R.id.privilege_label);
        // Only keys above 3 show the privilege label; key 4 shows it, key 3 and below hide it.
        if(item.getKey()>3){
            min_h_img_lable.setVisibility(View.VISIBLE);
        }else{
            min_h_img_lable.setVisibility(View.GONE);
        }

        // The checked option uses the checkSeason colour at 17sp; unchecked ones use a light grey
        // at 15sp, so the selection stands out by both colour and size.
        if(item.isCheck()){
            tv.setTextColor(mContext.getResources().getColor(R.color.checkSeason));
            tv.setTextSize(17f);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color._F1F1F1));
            tv.setTextSize(15f);
        }
    }
}
