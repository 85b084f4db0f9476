/*
 * Binds downloaded episode rows: a logo loaded from the model's URL, the size of the episode's
 * download folder, the episode name, and a delete checkbox that is visible only in delete mode.
 * Any change of the checkbox is written back to the bound item and posted as a CacheContentCheck
 * on the default EventBus.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.CacheContentCheck;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.CacheFileUtils;
import unnamed.ImageLoader2;

public class CacheContentAdapter extends BaseQuickAdapter<DownLoadEntity, BaseViewHolder> {

    public Context mContext;

    public CacheContentAdapter(Context context, int layoutResId, List<DownLoadEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, DownLoadEntity item) {
        // A final alias, so the anonymous listener below can capture the item bound in this call.
        final DownLoadEntity aItem = item;
        final DownLoadModel model = item.getModel();

        //显示图标
        ImageView logo = ((ImageView) helper.getView(R.id.cache_content_logo));
        ImageLoader2.loadStringWithCrop(mContext, model.getLogo(), R.mipmap.default_pic_h_small, logo, 4);

        //显示文件大小
        String fileSize = CacheFileUtils.getFolderSize(model.getEnDownLoadFilePath());

        helper.setText(R.id.cache_content_size, fileSize)
                .setText(R.id.cache_content_episode, model.getName());

        //删除时显示的CheckBox
        final CheckBox checkBox = (CheckBox) helper.getView(R.id.cache_content_deleteCheck);
        if (!item.isShowDelete()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        //复用的CheckBox上仍挂着上一条数据的监听，先移除
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isCheck());

        // Attached only after the state is restored, so the restoring setChecked posts no event
        // and writes no item. After that, every change, whether by tap or by code, updates aItem
        // and posts one event.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                aItem.setCheck(b);
                EventBus.getDefault().post(new CacheContentCheck(b));
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
    }
}
