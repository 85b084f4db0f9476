/*
 * Binds watch-list series rows with a cover image, title, subtitle, a cover badge worked out from
 * episode counts, and an edit-mode checkbox. Ticking a box writes the state into the entity and
 * posts a BingeWatchingCheck event on the default EventBus. A bind that carries a payload skips
 * convert and refreshes only the checkbox through bindCheck, so the image and texts are left
 * untouched while the selection changes.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.BingeWatchingCheck;
import com.soldeza.ag.home.entity.BingewatchingEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ImageLoader2;

public class BingeWatchingAdapter extends BaseQuickAdapter<BingewatchingEntity, BaseViewHolder> {
    public Context context;

    public BingeWatchingAdapter(Context context, int layoutResId, List<BingewatchingEntity> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(final BaseViewHolder helper, final BingewatchingEntity entity) {
        ImageLoader2.loadStringWithCropAndListener(context,entity.getImgUrl(),helper.getView(R.id.item_bingewatching_img),4,R.mipmap.default_pic_v,null);
        helper.setText(R.id.item_bingewatching_name,entity.getTitle())
                .setText(R.id.item_bingewatching_subtitle,entity.getSubtitle());

        String totals= entity.getTotal();
        String cur_total= entity.getCurTotal();
        // Blank counts are read as 0 so both strings can be parsed. When both are blank the counts
        // are equal and the row is treated as fully released.
        if (TextUtils.isEmpty(totals)){
            totals="0";
        }
        if (TextUtils.isEmpty(cur_total)){
            cur_total="0";
        }
        int total=Integer.parseInt(totals);
        int curTotal=Integer.parseInt(cur_total);
        // Example: total 24 with current 10 gives 更新至第10集. Total and current both 24 shows the
        // score when type_cat is 2, or 全24集 for any other type.
        if (total==curTotal){   //已全部更新：type_cat为2时显示评分，否则显示总集数
            if (entity.getType_cat()==2){
                if (!TextUtils.isEmpty(entity.getScore())){
                    // A score of exactly the string 0.0 hides the badge, the same as an empty
                    // score.
                    if (!entity.getScore().equals("0.0")) {
                        helper.setVisible(R.id.item_bingewatching_coverTitle,true);
                        helper.setText(R.id.item_bingewatching_coverTitle,entity.getScore());
                    }else {
                        helper.setVisible(R.id.item_bingewatching_coverTitle,false);
                    }
                }else {
                    helper.setVisible(R.id.item_bingewatching_coverTitle,false);
                }
            }else {
                helper.setVisible(R.id.item_bingewatching_coverTitle,true);
                helper.setText(R.id.item_bingewatching_coverTitle,"全"+curTotal+"集");
            }
        }else {
            helper.setVisible(R.id.item_bingewatching_coverTitle,true);
            helper.setText(R.id.item_bingewatching_coverTitle,"更新至第"+curTotal+"集");
        }
        bindCheck(helper,entity);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, so the call goes to the two-argument
        // onBindViewHolder, which runs convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);

        } else {
            //带payload时只刷新勾选框
            BingewatchingEntity item = (BingewatchingEntity) (getData().get(position));
            bindCheck(holder,item);

        }
    }
    public final void bindCheck(BaseViewHolder helper, BingewatchingEntity item){
        //判断是否编辑模式
        CheckBox cb = helper.getView(R.id.item_bingwatching_ischeck);
        // Visibility is set on both branches because views are recycled. Otherwise a box shown for
        // one row would stay visible on a row not in delete mode.
        if(!item.isShowDelete()){
            cb.setVisibility(View.GONE);
        }else {
            cb.setVisibility(View.VISIBLE);
        }
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                boolean check = ((CheckBox) view).isChecked();
                item.setCheck(check);
                EventBus.getDefault().post(new BingeWatchingCheck(check));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The checked state is reloaded from the entity on each bind, so a recycled checkbox does
        // not keep another row's tick.
        cb.setChecked(item.isCheck());
    }
}
