/*
 * Binds one video comment into a recycled list row: avatar, up to three medal icons, a membership
 * badge and name colour, the comment text, up to three reply previews, and the reply and like
 * counters. Each branch sets visibility for both the shown and the hidden views, because a holder
 * can still hold another comment's state when it is rebound. The clickable child views registered
 * in the constructor route taps back to the host through the adapter's child-click listener.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;
import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

import unnamed.CommentTextHelper;
import unnamed.ImageLoader2;

/**
 * 视频评论
 */
public class VideoCommentAdapter extends BaseQuickAdapter<VideoCommentEntity, BaseViewHolder> {
    /**
     * Used for string resource lookups and avatar loading during binding.
     */
    public Context mContext;

    public VideoCommentAdapter(Context context, int layoutResId, List<VideoCommentEntity> data) {
        super(layoutResId, data);
        // Registers these ids so that taps on the expand link, each reply preview, the reply
        // button, the like button and the comment area reach the child-click listener, not the row
        // click.
        addChildClickViewIds(R.id.comment_all, R.id.comment_reply_one, R.id.comment_reply_two, R.id.comment_reply_three, R.id.comment_reply, R.id.comment_fabulous, R.id.comment_comment);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, VideoCommentEntity item) {
        // Loads the avatar URL into the round logo, passing the default avatar resource for the
        // error case.
        ImageLoader2.loadStringWithError(mContext, item.getFace(), (ImageView) helper.getView(R.id.comment_logo), R.mipmap.icon_avatar_default);
        int vipLevel = item.getUid_privilege();
        ImageView comment_logo_stroke = helper.getView(R.id.comment_logo_stroke);
        ImageView comment_vip_icon = helper.getView(R.id.comment_vip_icon);
        TextView comment_name = helper.getView(R.id.comment_name);

        //勋章
        ImageView merit_first = helper.getView(R.id.merit_first);
        ImageView merit_second = helper.getView(R.id.merit_second);
        ImageView merit_third = helper.getView(R.id.merit_third);

        List<Medal> medal = item.getMedal();
        // A null medal list counts as zero medals, so the switch never dereferences a null list in
        // the 0 case.
        int medalSize = medal == null ? 0 : medal.size();
        switch (medalSize) {
            // Default has no break and falls into case 3, so a user with more than three medals
            // (say five) shows only the first three and hides none.
            default:
            case 3:
                merit_first.setVisibility(View.VISIBLE);
                merit_second.setVisibility(View.VISIBLE);
                merit_third.setVisibility(View.VISIBLE);

                ImageLoader2.loadStringWithFallback(merit_first.getContext(), medal.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(merit_second.getContext(), medal.get(1).getImg(), merit_second, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(merit_third.getContext(), medal.get(2).getImg(), merit_third, R.mipmap.default_pic_v);
                break;
            case 2:
                merit_first.setVisibility(View.VISIBLE);
                merit_second.setVisibility(View.VISIBLE);
                merit_third.setVisibility(View.GONE);

                ImageLoader2.loadStringWithFallback(merit_first.getContext(), medal.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(merit_second.getContext(), medal.get(1).getImg(), merit_second, R.mipmap.default_pic_v);
                break;
            case 1:
                merit_first.setVisibility(View.VISIBLE);
                merit_second.setVisibility(View.GONE);
                merit_third.setVisibility(View.GONE);

                ImageLoader2.loadStringWithFallback(merit_first.getContext(), medal.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
                break;
            // No medals hides all three slots so icons from a previously bound row do not linger.
            case 0:
                merit_first.setVisibility(View.GONE);
                merit_second.setVisibility(View.GONE);
                merit_third.setVisibility(View.GONE);
                break;
        }

        // Level 1 gets the stroke, the VIP icon and an orange name; level 2 hides both and greys
        // the name; level 3 keeps the stroke but swaps in the expired icon with a grey name.
        // Levels outside 1 to 3 touch none of these views, so they keep whatever the holder last
        // showed.
        switch (vipLevel) {
            case 1:
                comment_logo_stroke.setVisibility(View.VISIBLE);
                comment_vip_icon.setImageResource(R.mipmap.vip_icon);
                comment_vip_icon.setVisibility(View.VISIBLE);
                comment_name.setTextColor(Color.parseColor("#FF5C00"));

                break;
            case 2:
                comment_logo_stroke.setVisibility(View.GONE);
                comment_vip_icon.setVisibility(View.GONE);
                comment_name.setTextColor(Color.parseColor("#B2B3C6"));
                break;
            case 3:
                comment_logo_stroke.setVisibility(View.VISIBLE);
                comment_vip_icon.setImageResource(R.mipmap.vip_expired_icon);
                comment_vip_icon.setVisibility(View.VISIBLE);
                comment_name.setTextColor(Color.parseColor("#B2B3C6"));
                break;
        }
        // Only the text is set here; the name colour chosen above stays in place.
        helper.setText(R.id.comment_name, item.getNick_name())
                .setText(R.id.comment_date, item.getCtime())
                .setText(R.id.comment_content, item.getContent());
        VideoCommentEntity.DataBean data = item.getData();

        // Reply previews come from the nested data object; its list decides how many preview lines
        // appear.
        List<VideoCommentEntity.DataBean.ListBean> list = data.getList();


        TextView comment_reply_one = helper.getView(R.id.comment_reply_one);
        TextView comment_reply_two = helper.getView(R.id.comment_reply_two);
        TextView comment_reply_three = helper.getView(R.id.comment_reply_three);
        LinearLayout comment_ll = helper.getView(R.id.comment_ll);
        // Three or more replies fill all three previews, so extra replies beyond the third are not
        // shown; two or one fill the top slots and hide the rest; the container is hidden only
        // when there are no previews.
        if (list != null && list.size() >= 3) {
            // Each preview is the replier's name followed by a full-width colon, then the reply
            // content.
            CommentTextHelper.setReplyText(comment_reply_one, list.get(0).getNick_name() + "：", list.get(0).getContent());
            CommentTextHelper.setReplyText(comment_reply_two, list.get(1).getNick_name() + "：", list.get(1).getContent());
            CommentTextHelper.setReplyText(comment_reply_three, list.get(2).getNick_name() + "：", list.get(2).getContent());
            comment_reply_one.setVisibility(View.VISIBLE);
            comment_reply_two.setVisibility(View.VISIBLE);
            comment_reply_three.setVisibility(View.VISIBLE);
            comment_ll.setVisibility(View.VISIBLE);
        } else if (list != null && list.size() == 2) {
            CommentTextHelper.setReplyText(comment_reply_one, list.get(0).getNick_name() + "：", list.get(0).getContent());
            CommentTextHelper.setReplyText(comment_reply_two, list.get(1).getNick_name() + "：", list.get(1).getContent());
            comment_reply_three.setVisibility(View.GONE);
            comment_reply_one.setVisibility(View.VISIBLE);
            comment_reply_two.setVisibility(View.VISIBLE);
            comment_ll.setVisibility(View.VISIBLE);
        } else if (list != null && list.size() == 1) {
            CommentTextHelper.setReplyText(comment_reply_one, list.get(0).getNick_name() + "：", list.get(0).getContent());
            comment_reply_two.setVisibility(View.GONE);
            comment_reply_three.setVisibility(View.GONE);
            comment_reply_one.setVisibility(View.VISIBLE);
            comment_ll.setVisibility(View.VISIBLE);
        } else if (list != null && list.size() == 0) {
            comment_reply_one.setVisibility(View.GONE);
            comment_reply_two.setVisibility(View.GONE);
            comment_reply_three.setVisibility(View.GONE);
            comment_ll.setVisibility(View.GONE);
        } else {
            comment_reply_one.setVisibility(View.GONE);
            comment_reply_two.setVisibility(View.GONE);
            comment_reply_three.setVisibility(View.GONE);
            comment_ll.setVisibility(View.GONE);
        }

        // The expand link text is the look_all_reply string formatted with the total reply count.
        helper.setText(R.id.comment_all, mContext.getString(R.string.look_all_reply, data.getTotal()));


        TextView comment_reply_number = helper.getView(R.id.comment_reply_number);
        String total = item.getData().getTotal();
        // A total of exactly "0" shows the reply_1 label instead of a number; any other value,
        // including an empty string, is shown verbatim.
        if ("0".equals(total)) {
            comment_reply_number.setText(mContext.getString(R.string.reply_1));
        } else {
            comment_reply_number.setText(total);
        }

        ImageView comment_fabulous_logo = helper.getView(R.id.comment_fabulous_icon);
        TextView comment_fabulous_number = helper.getView(R.id.comment_fabulous_number);
        // A like count of "0", null or empty shows the great label; otherwise the raw count text
        // is shown.
        if ("0".equals(item.getLikes()) || TextUtils.isEmpty(item.getLikes())) {
            comment_fabulous_number.setText(mContext.getString(R.string.great));
        } else {
            comment_fabulous_number.setText(item.getLikes());
        }


        // Only isLiked equal to 1 turns the like count orange and uses the pressed icon; every
        // other value shows the grey, unpressed state.
        if (item.getIsLiked() == 1) {
            comment_fabulous_number.setTextColor(Color.parseColor("#FA6400"));
            comment_fabulous_logo.setImageResource(R.mipmap.icon_like_pre);
        } else {
            comment_fabulous_number.setTextColor(Color.parseColor("#B2B3C6"));
            comment_fabulous_logo.setImageResource(R.mipmap.icon_like);
        }
    }
}
