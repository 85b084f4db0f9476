/*
 * Binds PlayPathEntity items to rows that name a video clarity and show a privilege label for the
 * higher ones. Each row's text comes from a string resource chosen by the entity's key, 1 through
 * 5.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;

import java.util.List;

public class CacheClarityAdapter extends BaseQuickAdapter<PlayPathEntity, BaseViewHolder> {

    public Context context;

    /**
     * The context is kept only to resolve string resources in convert.
     */
    public CacheClarityAdapter(Context context, int layoutResId, List<PlayPathEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, PlayPathEntity entity) {
        TextView clarity_content = helper.getView(R.id.item_clarity_content);
        View clarity_privilege_label = helper.getView(R.id.item_clarity_privilege_label);
        int key = entity.getKey();
        // A key outside 1 to 5 sets no text on the row.
        if (key == 1) {
            clarity_content.setText(context.getString(R.string.sd_270p));
        } else if (entity.getKey() == 2) {
            clarity_content.setText(context.getString(R.string.hd_480p));
        } else if (entity.getKey() == 3) {
            clarity_content.setText(context.getString(R.string.ultra_clear_720p));
        } else if (entity.getKey() == 4) {
            clarity_content.setText(context.getString(R.string.blu_ray_1080p));
        } else if (entity.getKey() == 5) {
            clarity_content.setText(context.getString(R.string.clarity_hdr));
        }

        // Keys 4 and 5 show the label, as would any larger key; key 3 or below hides it.
        if (key > 3) {
            clarity_privilege_label.setVisibility(View.VISIBLE);
        } else {
            clarity_privilege_label.setVisibility(View.GONE);
        }

    }

}
