/*
 * Binds the same device list as ThrowingScreenAdapter but with this layout's view ids, marking the
 * device that matches the first connected LelinkServiceInfo by uid and name. Unlike that adapter,
 * an empty name does not stop the bind; only the text is skipped.
 */
package com.soldeza.ag.videoplay.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AGApplication;

import java.util.List;

public class ThrowingScreenPopuoAdapter extends BaseQuickAdapter<LelinkServiceInfo, BaseViewHolder> {
    public ThrowingScreenPopuoAdapter(int layoutResId, List<LelinkServiceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LelinkServiceInfo item) {
        String name = item.getName();
        // An empty name leaves the row text untouched, but the connection check below still runs
        // against it.
        if (!TextUtils.isEmpty(name)) {
            helper.setText(R.id.item_screen_content, item.getName());
        }
        // 如果有正在连接乐播的服务就显示出来
        if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
            String uid = ((LelinkServiceInfo) AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().get(0)).getUid();
            String connect_name = ((LelinkServiceInfo) AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().get(0)).getName();
            // As in ThrowingScreenAdapter, the progress is hidden when no service is connected; a
            // connected one that lacks a uid or name leaves the views as they are.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(connect_name)) {
                // A match shows progress and hint and hides the bar; a mismatch hides only the
                // progress. A row with an empty name never matches, since connect_name is
                // non-empty here.
                if (uid.equals(item.getUid()) && connect_name.equals(name)) {
                    helper.itemView.findViewById(R.id.item_video_screen_progress).setVisibility(View.VISIBLE);
                    helper.itemView.findViewById(R.id.item_video_screen_bar).setVisibility(View.GONE);
                    helper.itemView.findViewById(R.id.item_video_screen_hint).setVisibility(View.VISIBLE);
                } else {
                    helper.itemView.findViewById(R.id.item_video_screen_progress).setVisibility(View.GONE);
                }

            }
        } else {
            helper.itemView.findViewById(R.id.item_video_screen_progress).setVisibility(View.GONE);
        }
    }
}
