/*
 * Binds an episode number into a grid item and highlights the episode that is currently playing.
 * The isPlay flag on each entity decides the highlighted look.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;

import java.util.List;

/**
 * 剧集Adapter
 */
public class VideoEpisodeAdapter extends BaseQuickAdapter<EpisodeEntity, BaseViewHolder> {

    public Context mContext;

    public VideoEpisodeAdapter(Context context,int layoutResId, List<EpisodeEntity> data) {
        super(layoutResId, data);
        mContext=context;
    }

    @Override
    public void convert(BaseViewHolder helper, EpisodeEntity item) {
        TextView tv = helper.getView(R.id.item_episodeNum);
        // Appending an empty string turns the int into text; passing the bare int to setText would
        // be taken as a string resource id.
        tv.setText(item.getCurrentSet()+"");
        // Playing episodes get white text on the checked background; all others get grey text on
        // the unchecked background.
        if (item.isPlay()){
            tv.setTextColor(mContext.getResources().getColor(R.color.white ));
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_episodes_check));
        }else{
            tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite_9c9c9c));
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_episodes_uncheck));
        }
    }
}
