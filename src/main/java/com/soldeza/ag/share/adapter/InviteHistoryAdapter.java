/*
 * Binds each invite-history record to one list row through the quick-adapter base class. The base
 * class calls convert once per row. It loads the record's face image into the avatar view, passing
 * 90, all corners, and a default avatar mipmap as the error image, then fills the nickname and
 * time texts. The stored Context is used only for that image load.
 */
package com.soldeza.ag.share.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.InviteHistoryEntity;

import java.util.List;

import unnamed.CornerType;
import unnamed.ImageLoader2;

public class InviteHistoryAdapter extends
        BaseQuickAdapter<InviteHistoryEntity.InviteHistoryList, BaseViewHolder> {

    public Context context;

    public InviteHistoryAdapter(Context context, int layoutResId, List<InviteHistoryEntity.InviteHistoryList> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, InviteHistoryEntity.InviteHistoryList history) {
        ImageLoader2.loadStringWithTransformAndError(
                context,
                history.getFace(),
                holder.getView(R.id.iv_user_pic),
                90,
                CornerType.Corners.ALL,
                R.mipmap.icon_share_avatar_default);

        holder.setText(R.id.tv_user_name, history.getNick_name())
                .setText(R.id.tv_invite_time, history.getCtime());
    }
}
