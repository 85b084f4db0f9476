/*
 * Binds ActorEntity items to rows with a photo, a name and an optional role line.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.ActorEntity;

import unnamed.ImageLoader2;

public class PerformerAdapter extends BaseQuickAdapter<ActorEntity, BaseViewHolder> {
    public Context context;

    @Override
    public void convert(BaseViewHolder helper, ActorEntity entity) {
        ImageView performer_logo = helper.getView(R.id.performer_logo);
        ImageLoader2.loadString(context, entity.getImgUrl(), performer_logo);
        helper.setText(R.id.performer_name, entity.getName());

        TextView performer_position = helper.getView(R.id.performer_position);
        String position = entity.getRole();
        // The role line is set to GONE when the role is empty or null, so rows without a role take
        // no space for it.
        if (!TextUtils.isEmpty(position)) {
            performer_position.setVisibility(View.VISIBLE);
            performer_position.setText(position);
        } else {
            performer_position.setVisibility(View.GONE);
        }
    }

    /**
     * Passes layout id 0 to the base adapter and is protected, so only subclasses or classes in
     * this package can create one.
     */
    protected PerformerAdapter() {
        super(0);
    }
}
