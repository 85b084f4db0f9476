/*
 * Binds completed-cache summaries: a cover from a local file path or a placeholder, the season
 * name, size and video count, and a delete checkbox. The checkbox binding sits in bindCheckBox so
 * that a full bind through convert and a payload-only rebind can share it. A notifyItemChanged
 * with any payload refreshes only the checkbox, not the image or texts.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.CacheCompleteEntity;
import com.soldeza.ag.aboutme.entity.CacheContentCheck;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ImageLoader2;

public class CacheNewAdapter extends BaseQuickAdapter<CacheCompleteEntity, BaseViewHolder> {
    public Context mContext;

    public CacheNewAdapter(Context context, int layoutResId, List<CacheCompleteEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final CacheCompleteEntity item) {

        //显示图标
        if (!TextUtils.isEmpty(item.getImgPath())) {
            File file = new File(item.getImgPath());
            ImageView logo = ((ImageView) helper.getView(R.id.cache_complete_logo));
            ImageLoader2.loadObjectWithCrop(mContext, file, logo, 4, R.mipmap.default_pic_h_small);
        } else {
            helper.setImageResource(R.id.cache_complete_logo, R.mipmap.default_pic_h_small);
        }

        //对各个Item赋值
        helper.setText(R.id.cache_complete_name, item.getSeasonName())
                .setText(R.id.cache_complete_size, item.getCompleteSize())
                .setText(R.id.cache_complete_cacheNum, item.getCompleteNum() + "个视频");

        bindCheckBox(helper, item);
    }

    /**
     * Empty payloads take the normal full bind, which reaches convert. Any payload rebinds only
     * the checkbox. The adapter position includes header rows, so the header count is subtracted
     * to reach the data index; with one header, position 3 reads data item 2.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CacheCompleteEntity entity = getData().get(position - getHeaderLayoutCount());
            bindCheckBox(holder, entity);
        }
    }

    /**
     * The order matters: the old listener is detached, the state set, then a new listener
     * attached. This keeps the restoring setChecked from posting an event or writing into the item
     * a recycled view was last bound to.
     */
    public final void bindCheckBox(BaseViewHolder helper, final CacheCompleteEntity item) {
        //删除时显示的CheckBox
        final CheckBox checkBox = (CheckBox) helper.getView(R.id.cache_complete_deleteCheck);
        if (!item.isShowDelete()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        //复用的CheckBox上仍挂着上一条数据的监听，先移除
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isCheck());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton button, boolean b) {
                // Writes to the item captured for this bind; the next bind of the view replaces
                // the listener.
                item.setCheck(b);
                EventBus.getDefault().post(new CacheContentCheck(b));
                SensorsDataAutoTrackHelper.trackViewOnClick(button);
            }
        });
    }

}
