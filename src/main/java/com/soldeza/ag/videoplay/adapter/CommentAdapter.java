/*
 * Binds ReplyEntity comments to list rows: avatar, membership styling, up to three medal images,
 * name, time, content and like state. Clicks on the reply, like, comment and content views are
 * registered as child clicks in the constructor, so the hosting screen receives them through the
 * adapter's child-click listener rather than here. convert only reads the item and writes views;
 * the adapter keeps no state besides the context used for image loading.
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
import com.soldeza.ag.videoplay.entity.ReplyEntity;
import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

import unnamed.ImageLoader2;

public class CommentAdapter extends BaseQuickAdapter<ReplyEntity, BaseViewHolder> {
    public Context context;

    public CommentAdapter(Context context, int layoutResId, List<ReplyEntity> data) {
        super(layoutResId, data);
        // These ids must exist in the item layout for the child-click callback to fire; a new
        // clickable view needs its id added here.
        addChildClickViewIds(R.id.item_comment_reply, R.id.item_comment_fabulous, R.id.item_comment_comment, R.id.item_comment_content);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, ReplyEntity item) {
        // 加载用户头像
        ImageView logo = helper.getView(R.id.item_comment_logo);
        ImageLoader2.loadStringWithError(context, item.getFace(), logo, R.mipmap.icon_avatar_default);
        // Values 1 and 3 both show the avatar stroke and VIP icon and differ in icon image and
        // name color, while 2 hides both; any other value changes none of these three views.
        int uid_privilege = item.getUid_privilege();
        ImageView logo_stroke = helper.getView(R.id.item_comment_logo_stroke);
        ImageView vip_icon = helper.getView(R.id.item_comment_vip_icon);
        TextView name = helper.getView(R.id.item_comment_name);
        // 判断uid_privilege参数是否为会员
        if (uid_privilege == 1) {   // 会员购买
            logo_stroke.setVisibility(View.VISIBLE);
            vip_icon.setImageResource(R.mipmap.vip_icon);
            vip_icon.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#FF5C00"));
        } else if (uid_privilege == 2) {    // 普通用户
            logo_stroke.setVisibility(View.GONE);
            vip_icon.setVisibility(View.GONE);
            name.setTextColor(Color.parseColor("#333333"));
        } else if (uid_privilege == 3) {     // 会员过期
            logo_stroke.setVisibility(View.VISIBLE);
            vip_icon.setImageResource(R.mipmap.vip_expired_icon);
            vip_icon.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#333333"));
        }
        // 判断这三个控件绑定几个徽章
        ImageView merit_first = helper.getView(R.id.merit_first);
        ImageView merit_second = helper.getView(R.id.merit_second);
        ImageView merit_third = helper.getView(R.id.merit_third);
        List<Medal> medals = item.getMedal();
        // A null medal list counts as zero, so the switch below never dereferences it.
        int medal_size = medals == null ? 0 : medals.size();
        switch (medal_size) {
            case 0:
                merit_first.setVisibility(View.GONE);
                merit_second.setVisibility(View.GONE);
                merit_third.setVisibility(View.GONE);
                break;
            case 1:
                merit_first.setVisibility(View.VISIBLE);
                merit_second.setVisibility(View.GONE);
                merit_third.setVisibility(View.GONE);
                ImageLoader2.loadStringWithFallback(merit_first.getContext(), medals.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
                break;
            case 2:
                merit_first.setVisibility(View.VISIBLE);
                merit_second.setVisibility(View.VISIBLE);
                merit_third.setVisibility(View.GONE);
                ImageLoader2.loadStringWithFallback(merit_first.getContext(), medals.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(merit_second.getContext(), medals.get(1).getImg(), merit_second, R.mipmap.default_pic_v);
                break;
            // Three or more medals land here and only the first three are shown; a list of five
            // loads medals 0, 1 and 2 and ignores the rest.
            default:
                merit_first.setVisibility(View.VISIBLE);
                merit_second.setVisibility(View.VISIBLE);
                merit_third.setVisibility(View.VISIBLE);
                ImageLoader2.loadStringWithFallback(merit_first.getContext(), medals.get(0).getImg(), merit_first, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(merit_second.getContext(), medals.get(1).getImg(), merit_second, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(merit_third.getContext(), medals.get(2).getImg(), merit_third, R.mipmap.default_pic_v);
                break;
        }
        helper.setText(R.id.item_comment_name, item.getNick_name())
                .setText(R.id.item_comment_date, item.getCtime());
        // With a target nickname the content becomes a reply line built from the literal prefix,
        // the nickname, a colon and the content; an empty or null nickname shows the content
        // alone.
        if (TextUtils.isEmpty(item.getToUserNickName())) {
            helper.setText(R.id.item_comment_content, item.getContent());
        } else {
            helper.setText(R.id.item_comment_content, "回复" + item.getToUserNickName() + "：" + item.getContent());
        }
        ImageView fabulous_icon = helper.getView(R.id.item_comment_fabulous_icon);
        TextView fabulous_number = helper.getView(R.id.item_comment_fabulous_number);
        // Likes is a string: both "0" and empty or null show the fixed placeholder instead of a
        // count, and any other value, even a non-numeric one, is shown as it is.
        if ("0".equals(item.getLikes()) || TextUtils.isEmpty(item.getLikes())) {
            fabulous_number.setText("赞");
        } else {
            fabulous_number.setText(item.getLikes());
        }
        // Only isLiked equal to 1 selects the highlighted icon; every other value shows the plain
        // one.
        if (item.getIsLiked() == 1){
            fabulous_icon.setImageResource(R.mipmap.icon_like_pre);
        }else {
            fabulous_icon.setImageResource(R.mipmap.icon_like);
        }
    }
}
