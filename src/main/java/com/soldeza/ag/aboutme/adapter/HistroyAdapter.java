/*
 * Binds a watch-history list of date header rows (type 1) and video rows (type 2), with the same
 * delete-checkbox and payload handling as HistoryAdapter. It uses fixed Chinese labels, only the
 * high-resolution cover URL and no guard around number parsing.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.BingeWatchingCheck;
import com.soldeza.ag.aboutme.entity.HistoryEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ImageLoader2;
import unnamed.TimeFormatUtils;

public class HistroyAdapter extends BaseMultiItemQuickAdapter<HistoryEntity, BaseViewHolder> {
    public Context context;

    @Override
    public void convert(BaseViewHolder helper, HistoryEntity item) {
        switch (item.getItemType()){
            case 1:
                helper.setText(R.id.history_date,item.getViewDate());
                break;
            case 2:
                ImageLoader2.loadStringWithCropAndListener(context,item.getHrImgUrl(),
                        (ImageView) helper.getView(R.id.history_logo),4,R.mipmap.default_pic_h_small,null);
                // Both strings must hold whole numbers of seconds; an empty or non-numeric value
                // makes Long.parseLong throw out of convert.
                long vTime=Long.parseLong(item.getVtime()); // 单个视频观看时长
                long zTime=Long.parseLong(item.getZtime()); // 视频总时长
                String content;
                // Below 60 watched seconds the label says less than one minute. Otherwise it shows
                // the remaining time; for example, vTime 120 and zTime 300 give 剩余 plus
                // formatDuration(180000).
                if(vTime<60){
                    content="观看少于1分钟";
                }else {
                    String leftTime="剩余"+ TimeFormatUtils.formatDuration((zTime-vTime)*1000);
                    content=leftTime;
                }
                String videoTime=""+TimeFormatUtils.formatDuration(zTime*1000);
                helper.setText(R.id.history_name,item.getTitle()).setText(R.id.history_date,content).setText(R.id.video_time,videoTime);
                bindDeleteCheck(helper, item);

                break;
        }

    }



    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Non-empty payloads rebind only the checkbox state and its visibility.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else {
            HistoryEntity histroyModel=getData().get(position);
            bindDeleteCheck(holder,histroyModel);
        }
    }

    public final void bindDeleteCheck(BaseViewHolder helper, HistoryEntity item){
        CheckBox check = (CheckBox) helper.getView(R.id.history_deleteCheck);
        View dateLine = helper.getView(R.id.date_line);
        if (item.getItemType() == 2) {
            // 根据编辑用户编辑标志，标记视图显示判断
            if (!item.isShowDelete()) {
                check.setVisibility(View.GONE);
                dateLine.setVisibility(View.VISIBLE);
            } else {
                dateLine.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
            }
        }
        // Re-set on each bind so a click writes to the entry this recycled holder now shows; the
        // posted event carries the new checked state.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                item.setCheck(isChecked);
                EventBus.getDefault().post(new BingeWatchingCheck(isChecked));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        check.setChecked(item.isCheck());
    }

    /**
     * Protected, so only subclasses or same-package code can create it; null is passed as the
     * initial data.
     */
    protected HistroyAdapter() {
        super(null);
    }
}
