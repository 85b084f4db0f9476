/*
 * Lists discovered LelinkServiceInfo devices by name and marks the one the shared player is
 * connected to. Each bind compares the row's device against the first entry of the player's
 * connected-service list, fetched from AGApplication, by both uid and name.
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

public class ThrowingScreenAdapter extends BaseQuickAdapter<LelinkServiceInfo, BaseViewHolder> {

    public ThrowingScreenAdapter(int layoutResId, List<LelinkServiceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LelinkServiceInfo item) {
        // A null item or one with no name returns before binding, so neither its text nor its
        // connection state is set.
        if (item == null || TextUtils.isEmpty(item.getName())) {
            return;
        }
        helper.setText(R.id.item_screen_content, item.getName());
        bindConnectState(helper, item);
    }
    /**
     * 绑定正在连接的乐播状态
     * @param helper
     * @param serviceInfo
     */
    public void bindConnectState(BaseViewHolder helper, LelinkServiceInfo serviceInfo) {
        // Only the first connected service is checked, and the list is fetched through the
        // application accessor for each use.
        if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
            //当前所连接的乐播
            String uid = ((LelinkServiceInfo) AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().get(0)).getUid();
            String name = ((LelinkServiceInfo) AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().get(0)).getName();
            if (!TextUtils.isEmpty(uid)
                    && !TextUtils.isEmpty(name)) {
                // A match needs both uid and name equal: the progress and hint show and the bar
                // hides, while a mismatch hides only the progress.
                if (uid.equals(serviceInfo.getUid())
                        && name.equals(serviceInfo.getName())) {
                    helper.itemView.findViewById(R.id.item_player_screen_progress)
                            .setVisibility(View.VISIBLE);
                    helper.itemView.findViewById(R.id.item_player_screen_bar)
                            .setVisibility(View.GONE);
                    helper.itemView.findViewById(R.id.item_player_screen_hint)
                            .setVisibility(View.VISIBLE);
                } else {
                    helper.itemView.findViewById(R.id.item_player_screen_progress)
                            .setVisibility(View.GONE);
                }
            } else {
                // A connected entry lacking a uid or name hides the progress, just as when nothing
                // is connected.
                helper.itemView.findViewById(R.id.item_player_screen_progress)
                        .setVisibility(View.GONE);
            }
        } else {
            helper.itemView.findViewById(R.id.item_player_screen_progress)
                    .setVisibility(View.GONE);
        }
    }
}
