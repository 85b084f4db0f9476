/*
 * Binds one recommended title into a list item: a cover image, the title, a play count and the
 * score.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;

import java.util.List;

import unnamed.ImageLoader2;

/**
 * 视频详情-猜你喜欢Adapter
 */
public class VideoLikeAdapter extends BaseQuickAdapter<SpecialDetailsEntity, BaseViewHolder> {

    public Context mContext;

    public VideoLikeAdapter(Context context,int layoutResId, List<SpecialDetailsEntity> data) {
        super(layoutResId, data);
        mContext=context;
    }

    @Override
    public void convert(BaseViewHolder helper, SpecialDetailsEntity item) {
        // Prefers the high-resolution image URL, falls back to the plain one, and passes an empty
        // string when both are empty, so the loader still receives the placeholder resource.
        String imgUrl="";
        if (!TextUtils.isEmpty(item.getHrImgUrl())) {
            imgUrl = item.getHrImgUrl();
        } else if (!TextUtils.isEmpty(item.getImgUrl())) {
            imgUrl = item.getImgUrl();
        }
        ImageLoader2.loadStringFitXY(mContext,imgUrl,R.mipmap.default_pic_h_small,(ImageView)helper.getView(R.id.video_like_logo),4);

        // A null play total shows as "0"; for example "1200" becomes "1200次播放". The score is shown
        // as given.
        helper.setText(R.id.video_like_name,item.getTitle())
                .setText(R.id.video_like_playfrequency,(item.getPlayTotal() != null ? item.getPlayTotal() : "0")+"次播放")
                .setText(R.id.video_like_score,item.getScore());

    }
}
