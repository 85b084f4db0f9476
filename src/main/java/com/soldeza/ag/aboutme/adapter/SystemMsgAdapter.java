/*
 * Binds system-message rows with date, title, rich-text content, an optional feedback line and,
 * for type-3 messages, up to three medal icons of the user from getFuser. Links inside the content
 * go to jumpToUrl, which opens them through AdvertJumpUtils.jumpOutH5. Type 4 never shows
 * feedback, and only type 3 shows medals.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.SystemMsgEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.garbenor.rwxchina.basiclib.entity.Medal;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import unnamed.ImageLoader2;

/**
 * 我的消息 系统消息
 */
public class SystemMsgAdapter extends BaseQuickAdapter<SystemMsgEntity, BaseViewHolder> {

    /**
     * Used for loading medal images and opening links.
     */
    public Context context;

    public SystemMsgAdapter(Context context, int layoutResId, List<SystemMsgEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, SystemMsgEntity item) {

        helper.setText(R.id.item_system_date, item.getCtime());

        ImageView icon = (ImageView) helper.getView(R.id.item_system_icon);
        TextView tvTitle = (TextView) helper.getView(R.id.item_system_name);
        TextView tvContent = (TextView) helper.getView(R.id.item_system_content);
        TextView tvFeedback = (TextView) helper.getView(R.id.item_system_feedback);

        // 处理用户内容
        String feedback = item.getFeedback();
        // Feedback shows only when it is non-empty and the message type is not 4; a type-4 message
        // with feedback text still hides it.
        if (!TextUtils.isEmpty(feedback) && item.getMsg_type() != 4) {
            tvFeedback.setVisibility(View.VISIBLE);
            tvFeedback.setText(feedback);
        } else {
            tvFeedback.setVisibility(View.GONE);
        }

        // 用户勋章
        ImageView iv_merit_first = (ImageView) helper.getView(R.id.iv_merit_first);
        ImageView iv_merit_second = (ImageView) helper.getView(R.id.iv_merit_second);
        ImageView iv_merit_third = (ImageView) helper.getView(R.id.iv_merit_third);
        // For type 3, getFuser must be non-null because its medal list is read directly; a null
        // medal list is treated as empty.
        if (item.getMsg_type() == 3) {
            List<Medal> list = item.getFuser().getMedal();
            int size = list == null ? 0 : list.size();
            if (size == 0) {
                iv_merit_first.setVisibility(View.GONE);
                iv_merit_second.setVisibility(View.GONE);
                iv_merit_third.setVisibility(View.GONE);
            } else if (size == 1) {
                iv_merit_first.setVisibility(View.VISIBLE);
                iv_merit_second.setVisibility(View.GONE);
                iv_merit_third.setVisibility(View.GONE);
                ImageLoader2.loadStringWithListener(context, list.get(0).getImg(),R.mipmap.default_pic_v, iv_merit_first);
            } else if (size == 2) {
                iv_merit_first.setVisibility(View.VISIBLE);
                iv_merit_second.setVisibility(View.VISIBLE);
                iv_merit_third.setVisibility(View.GONE);
                ImageLoader2.loadStringWithListener(context, list.get(0).getImg(),R.mipmap.default_pic_v, iv_merit_first);
                ImageLoader2.loadStringWithListener(context, list.get(1).getImg(),R.mipmap.default_pic_v, iv_merit_second);
            } else {
                // Three or more medals show only the first three.
                iv_merit_first.setVisibility(View.VISIBLE);
                iv_merit_second.setVisibility(View.VISIBLE);
                iv_merit_third.setVisibility(View.VISIBLE);
                ImageLoader2.loadStringWithListener(context, list.get(0).getImg(),R.mipmap.default_pic_v, iv_merit_first);
                ImageLoader2.loadStringWithListener(context, list.get(1).getImg(),R.mipmap.default_pic_v, iv_merit_second);
                ImageLoader2.loadStringWithListener(context, list.get(2).getImg(),R.mipmap.default_pic_v, iv_merit_third);
            }
        } else {
            // Other types hide all three icons, clearing any that a recycled type-3 row left
            // visible.
            iv_merit_first.setVisibility(View.GONE);
            iv_merit_second.setVisibility(View.GONE);
            iv_merit_third.setVisibility(View.GONE);
        }


        // RichText renders the content into tvContent and routes each clicked link URL to
        // jumpToUrl.
        RichText.from(item.getContent()).urlClick(s -> jumpToUrl(s)).into(tvContent);

        String title = item.getTitle();
        tvTitle.setText(title);
    }

    /**
     * Opens the clicked link with the adapter's context and returns true to report the click as
     * handled to RichText.
     */
    private boolean jumpToUrl(String str) {
        AdvertJumpUtils.jumpOutH5(context, str);
        return true;
    }


}
