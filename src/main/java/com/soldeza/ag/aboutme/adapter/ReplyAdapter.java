/*
 * Binds replies to the user's comments. Each row shows the replier's avatar, name and time, the
 * reply text, the user's own comment and up to three medal icons. The reply text view is
 * registered as a child click view, so taps on it go to the adapter's child click listener.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.ReplyEntity;
import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

import unnamed.ImageLoader2;

public class ReplyAdapter extends BaseQuickAdapter<ReplyEntity, BaseViewHolder> {
    public Context context;
    public ReplyAdapter(Context context, int layoutResId, List<ReplyEntity> data) {
        super(layoutResId, data);
        this.context=context;
        addChildClickViewIds(R.id.item_reply_me);
    }

    @Override
    public void convert(BaseViewHolder helper, ReplyEntity item) {
        // An empty face URL falls back to the default avatar resource, so loadObject receives
        // either a string or a drawable id.
        ImageLoader2.loadObject(context, !TextUtils.isEmpty(item.getFace()) ? item.getFace() : R.mipmap.icon_avatar_default, (ImageView) helper.getView(R.id.item_reply_logo));
        // Both texts get a localized prefix: one marks the reply and the other marks the user's
        // own comment.
        helper.setText(R.id.item_reply_name,item.getNick_name())
                .setText(R.id.item_reply_date,item.getCtime())
                .setText(R.id.item_reply_me,context.getString(R.string.replied)+item.getContent())
                .setText(R.id.item_reply_my,context.getString(R.string.my_comment)+item.getPContent());

        ImageView merit_first=(ImageView) helper.getView(R.id.merit_first);
        ImageView merit_second=(ImageView) helper.getView(R.id.merit_second);
        ImageView merit_third=(ImageView) helper.getView(R.id.merit_third);
        List<Medal> mList=item.getMedal();
        // A null medal list counts as zero, so rows without medals hide all three icons instead of
        // failing on size().
        int count = mList == null ? 0 : mList.size();
        // Every branch sets all three visibilities, because recycled rows may still show icons
        // from an earlier entry.
        if(count==0){
            merit_first.setVisibility(View.GONE);
            merit_second.setVisibility(View.GONE);
            merit_third.setVisibility(View.GONE);
        }else if(count==1){
            merit_first.setVisibility(View.VISIBLE);
            merit_second.setVisibility(View.GONE);
            merit_third.setVisibility(View.GONE);
            ImageLoader2.loadStringWithFallback(merit_first.getContext(), mList.get(0).getImg(), merit_first, R.mipmap.default_pic_v);

        }else if (count==2){
            merit_first.setVisibility(View.VISIBLE);
            merit_second.setVisibility(View.VISIBLE);
            merit_third.setVisibility(View.GONE);
            ImageLoader2.loadStringWithFallback(merit_first.getContext(), mList.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
            ImageLoader2.loadStringWithFallback(merit_second.getContext(), mList.get(1).getImg(), merit_second, R.mipmap.default_pic_v);

        }else {
            // With three or more medals only the first three are shown, so a list of five shows
            // indexes 0 to 2.
            merit_first.setVisibility(View.VISIBLE);
            merit_second.setVisibility(View.VISIBLE);
            merit_third.setVisibility(View.VISIBLE);
            ImageLoader2.loadStringWithFallback(merit_first.getContext(), mList.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
            ImageLoader2.loadStringWithFallback(merit_second.getContext(), mList.get(1).getImg(), merit_second, R.mipmap.default_pic_v);
            ImageLoader2.loadStringWithFallback(merit_third.getContext(), mList.get(2).getImg(), merit_third, R.mipmap.default_pic_v);
        }

    }
}
