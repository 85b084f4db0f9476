/*
 * Binds watch-list video rows using the same layout ids as the series list: a cover image, the
 * title in both text slots, an always visible cover badge and an edit-mode checkbox. Checkbox
 * clicks go through the static onCheckClick, which stores the tick in the entity and posts a
 * BingeWatchingCheck event. Payload binds refresh only the checkbox.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.BingeWatchingCheck;
import com.soldeza.ag.home.entity.BingewatchingVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ImageLoader2;

public class BingeWatchingVideoAdapter extends BaseQuickAdapter<BingewatchingVideoEntity, BaseViewHolder> {
    public Context context;

    public BingeWatchingVideoAdapter(Context context, int layoutResId, List<BingewatchingVideoEntity> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, BingewatchingVideoEntity entity) {
        ImageLoader2.loadStringWithCropAndListener(context,entity.getImgUrl(),helper.getView(R.id.item_bingewatching_img),4,R.mipmap.default_pic_v,null);
        helper.setText(R.id.item_bingewatching_name,entity.getTitle())
                .setText(R.id.item_bingewatching_subtitle,entity.getTitle());
        helper.setVisible(R.id.item_bingewatching_coverTitle,true);
        bindCheck(helper,entity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Without a payload the whole row is rebound. With one, only the checkbox is redrawn from
        // the entity at that position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);

        } else {
            //带payload时只刷新勾选框
            BingewatchingVideoEntity item = (BingewatchingVideoEntity) (getData().get(position));
            bindCheck(holder,item);
        }
    }

    public final void bindCheck(BaseViewHolder helper,BingewatchingVideoEntity item){
        //判断是否编辑模式
        CheckBox cb = helper.getView(R.id.item_bingwatching_ischeck);
        if (!item.isShowDelete()){
            cb.setVisibility(View.GONE);
        }else {
            cb.setVisibility(View.VISIBLE);
        }
        // The listener is set again on each bind so that it captures the current row's entity, not
        // the one the recycled view last showed.
        cb.setOnClickListener(view -> onCheckClick(item,  view));
        cb.setChecked(item.isCheck());
    }
    @SensorsDataInstrumented
    public static void onCheckClick(BingewatchingVideoEntity entity, View view) {
        boolean check = ((CheckBox) view).isChecked();
        entity.setCheck(check);
        EventBus.getDefault().post(new BingeWatchingCheck(check));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
