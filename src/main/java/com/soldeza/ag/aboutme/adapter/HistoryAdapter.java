/*
 * Binds a watch-history list that mixes date header rows (type 1) with video rows (type 2), each
 * with its own layout. Video rows show a cover, the title, a watched-or-remaining label and the
 * total length, built from second counts held as strings. Ticking a row's delete checkbox writes
 * the state back to the entry and posts an event on the default EventBus. A bind that carries a
 * payload refreshes only that checkbox part.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import unnamed.TaggedLogger;
import unnamed.TimeFormatUtils;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<HistoryEntity, BaseViewHolder> {
    public Context context;

    public HistoryAdapter(Context context,List<HistoryEntity> list) {
        super(list);
        this.context=context;
        addItemType(1, R.layout.history_date);
        addItemType(2,R.layout.item_history);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryEntity item) {
        switch (item.getItemType()){
            case 1:
                helper.setText(R.id.history_date,item.getViewDate());
                break;
            case 2:
                // Prefers the high-resolution URL and falls back to the plain one. When both are
                // empty, it passes an empty string along with the default small picture resource.
                String img="";
                if (!TextUtils.isEmpty(item.getHrImgUrl())){
                    img = item.getHrImgUrl();
                } else if (!TextUtils.isEmpty(item.getImgUrl())){
                    img = item.getImgUrl();
                }
                ImageLoader2.loadStringSafely(context,img,R.mipmap.default_pic_h_small,
                        (ImageView) helper.getView(R.id.history_logo),4);
                String vTime=item.getVtime(); // 单个视频观看时长
                String zTime=item.getZtime(); // 视频总时长
                // Empty values become "0", so the parse below yields zero instead of throwing.
                if(TextUtils.isEmpty(vTime)){
                    vTime="0";
                }
                if(TextUtils.isEmpty(zTime)){
                    zTime="0";
                }
                long vTimeNumber=0;  // 单个视频观看时长
                long zTimeNumber=0; // 视频总时长
                // Both parses share one try block. If vTime parses but zTime does not, vTimeNumber
                // keeps its value and zTimeNumber stays 0; the failure is only logged.
                try {
                    vTimeNumber=Long.parseLong(vTime);
                    zTimeNumber=Long.parseLong(zTime);
                } catch (NumberFormatException e) {
                    TaggedLogger.logMessage("时间转换错误："+"vTime:"+vTime+"   "+"zTime:"+zTime);
                }
                String content;
                // Counts are in seconds, hence the multiplication by 1000 before formatting. For
                // vTime 30 the row reads less than a minute watched. For vTime 600 and zTime 1500
                // it reads the remaining prefix plus formatDuration(900000).
                if(vTimeNumber<60){
                    content=context.getString(R.string.Less_than_minute_watch);
                }else {
                    String leftTime= context.getString(R.string.remaining)+ TimeFormatUtils.formatDuration((zTimeNumber-vTimeNumber)*1000);
                    content=leftTime;
                }
                String videoTime=""+TimeFormatUtils.formatDuration(zTimeNumber*1000);

                // The progress text goes into the history_date view, the same id that header rows
                // use for their date.
                helper.setText(R.id.history_name,item.getTitle()).setText(R.id.history_date,content).setText(R.id.video_time,videoTime);
                bindDeleteCheck(helper, item);

                break;
        }

    }



    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload means a full rebind through convert. Any payload only re-applies the
        // delete checkbox and leaves the image and texts as they are.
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
        // The listener is replaced on every bind so it writes to the entry this recycled holder
        // now shows. The setChecked call afterwards does not fire a click listener.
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
}
