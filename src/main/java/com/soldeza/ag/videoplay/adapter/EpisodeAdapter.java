/*
 * Binds EpisodeEntity items to episode buttons showing the set number, with the style chosen by
 * the adapter-wide type string. In "more" mode every episode is drawn active; otherwise the style
 * depends on whether the episode has a play path and on its download state. setType lets the owner
 * switch modes, and the change appears when rows are bound again.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;

import java.util.List;

public class EpisodeAdapter extends BaseQuickAdapter<EpisodeEntity, BaseViewHolder> {
    public Context context;
    /**
     * Compared only against "more"; any other value, null included, selects the playback branch.
     */
    public String type;

    public EpisodeAdapter(Context context, int layoutResId, List<EpisodeEntity> data, String type) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void convert(BaseViewHolder helper, EpisodeEntity entity) {

        TextView episodeNum = helper.getView(R.id.item_episodeNum);
        ImageView episodeType = helper.getView(R.id.item_episodeType);
        ImageView episode_volume = helper.getView(R.id.item_episode_volume);

        // Appending an empty string turns the number into text, because setText given an int would
        // treat it as a resource id.
        episodeNum.setText(entity.getCurrentSet() + "");
        // Reset first because rows are recycled; the branches below show it again only for the
        // playing episode.
        episode_volume.setVisibility(View.GONE);
        if ("more".equals(type)) {
            episodeType.setVisibility(View.GONE);
            episodeNum.setBackgroundResource(R.drawable.bg_tab_video_episodes);
            episodeNum.setTextColor(Color.parseColor("#FA6400"));
            if (entity.isPlay()) {
                episode_volume.setVisibility(View.VISIBLE);
            } else {
                episode_volume.setVisibility(View.GONE);
            }
        } else {    // 播放剧集
            // An episode counts as playable when it has a non-empty vpath and a non-null play path
            // list; otherwise it gets the unpressed background and muted color.
            if (!TextUtils.isEmpty(entity.getVpath()) && entity.getPlayPath() != null && entity.getPlayPath().size() >= 0) {
                episodeNum.setBackgroundResource(R.drawable.bg_tab_video_episodes);
                episodeNum.setTextColor(Color.parseColor("#FA6400"));
                if (entity.isPlay()) {
                    episode_volume.setVisibility(View.VISIBLE);
                } else {
                    episode_volume.setVisibility(View.GONE);
                }
            } else {
                episodeNum.setBackgroundResource(R.drawable.bg_tab_video_episodes_unpressed);
                episodeNum.setTextColor(Color.parseColor("#8d8ea9"));
            }
            /**
             * 显示类型
             * 参数 0 网络 1 下载中 2 下载完成
             */
            if (entity.getVideoType() == 0) {
                episodeType.setVisibility(View.GONE);
            } else if (entity.getVideoType() == 1) {
                // A downloading episode is drawn active even when it lacks a vpath, overriding the
                // style set just above.
                episodeType.setVisibility(View.VISIBLE);
                episodeType.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_downloading_new));
                /**
                 * 在开启下载的同时就显示下载提示
                 */
                episodeNum.setBackgroundResource(R.drawable.bg_tab_video_episodes);
                episodeNum.setTextColor(Color.parseColor("#FA6400"));
                if (entity.isPlay()) {
                    episode_volume.setVisibility(View.VISIBLE);
                } else {
                    episode_volume.setVisibility(View.GONE);
                }
            } else if (entity.getVideoType() == 2) {
                // A finished download only shows its badge; the button keeps the style set by the
                // vpath check.
                episodeType.setVisibility(View.VISIBLE);
                episodeType.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_download_complete_new));
            }
        }
    }
}
