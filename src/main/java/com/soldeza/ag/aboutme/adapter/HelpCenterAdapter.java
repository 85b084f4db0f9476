/*
 * Shows help-center entries as a list of titles. A tapped entry goes to the one registered
 * selection listener, and the click is then reported to the analytics tracker. Registering a new
 * listener replaces the previous one.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.HelpCenterEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class HelpCenterAdapter extends BaseQuickAdapter<HelpCenterEntity.ListBean, BaseViewHolder> {


    public OnItemSelectListener listener;
    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener=listener;
    }


    public HelpCenterAdapter(Context context, int layoutResId, List<HelpCenterEntity.ListBean> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HelpCenterEntity.ListBean listBean) {

        TextView textview = baseViewHolder.getView(R.id.item_help_center_text);
        textview.setText(listBean.getTitle());
        // The listener is called without a null check, so setOnItemSelectListener must run before
        // any title can be tapped. The lambda captures this row's entry, so the listener receives
        // the item bound here.
        textview.setOnClickListener(view -> {
            listener.onItemSelected(listBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public interface OnItemSelectListener{
        void onItemSelected(HelpCenterEntity.ListBean listBean);
    }


}
