/*
 * Binds finished-download entries: a cover read from a local image file, season names, an episode
 * count, and a delete checkbox shown only while the item is in delete mode. Tapping the checkbox
 * writes the new state into the item and posts a CacheCheck with that state on the default
 * EventBus.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.CacheCheck;
import com.soldeza.ag.download.DownLoadFinshEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;

import org.greenrobot.eventbus.EventBus;

import unnamed.ImageLoader2;

public class CacheAdapter extends BaseQuickAdapter<DownLoadFinshEntity, BaseViewHolder> {
    public Context mContext;

    public CacheAdapter(Context context, int layoutResId, List<DownLoadFinshEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final DownLoadFinshEntity item) {
        final DownLoadModel model = item.getModel();
        // Runs on every bind and touches none of this row's views.
        M3U8DownloaderConfig.build(mContext).setDebugMode(true);

        //显示图标
        File file = new File(model.getImgPath());
        ImageView logo = ((ImageView) helper.getView(R.id.cache_logo));
        ImageLoader2.loadObjectWithCrop(mContext, file, logo, 4, R.mipmap.default_pic_v);

        //删除时显示的CheckBox
        final CheckBox checkBox = (CheckBox) helper.getView(R.id.cache_deleteCheck);

        helper.setText(R.id.cache_name, model.getSeasonName())
                .setText(R.id.cache_e_name, model.getSeasonEnName())
                .setText(R.id.cache_cacheNum, checkBox.getContext().getString(R.string.cache_set, item.getEpisodes()));

        if (!item.isShowDelete()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);

        }

        // A click listener fires only on user taps, not on setChecked. Restoring the state below
        // therefore posts no event. Each bind replaces the listener, so a recycled checkbox writes
        // to the current item.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                boolean isCheck = ((CheckBox) view).isChecked();
                item.setCheck(isCheck);
                EventBus.getDefault().post(new CacheCheck(isCheck));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Restores the recycled checkbox from the item's stored state; otherwise it would show the
        // previous row's check.
        checkBox.setChecked(item.isCheck());

    }
}
