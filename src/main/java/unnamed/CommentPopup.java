/*
 * Shows one video comment in a popup with its replies below it, and lets the user like, report or
 * reply to the comment or to any reply. The constructor stores the comment, then initViews finds
 * the views, fills the header through bindCommentData and sets up load-more. After that,
 * bindListeners wires the clicks and loadReplies fetches page 1; this order is required because
 * the listeners and the loading need the views and refresh layout that initViews creates.
 * currentPage is shared by the load-more listener, loadReplies, sendReply and updateComment, while
 * toUserId and the reply fields hold whichever comment or reply the next message answers. Likes
 * change the local count first and are then posted, and nothing in the callbacks changes the count
 * back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.adapter.CommentAdapter;
import com.soldeza.ag.videoplay.entity.ReplyEntity;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopup extends BasePopup implements View.OnClickListener{

    public ImageView closeIcon,logoImage,logoStrokeImage,commentIcon,vipIcon;
    public TextView nameText,dateText,contentText,replyCountText,fabulousCountText;
    public EditText contentEdit;
    public LinearLayout replyLayout,fabulousLayout;
    public ImageView fabulousIcon;
    public Button sendButton;
    public RecyclerView recyclerView;
    public CommentAdapter commentAdapter;
    /**
     * Initial backing list handed to CommentAdapter in initViews.
     */
    public List<ReplyEntity> replies;
    public SmartRefreshLayout refreshLayout;

    public ImageView meritFirst,meritSecond,meritThird;
    public Context context;

    /**
     * Reply target state: initViews and the header reply button set toUserId to the top comment's
     * author, a tapped reply sets it to that reply's author, and sendReply posts it as toUid.
     */
    public String parentId = "", toUserId ="" ;
    /**
     * One-based page of replies. Load-more raises it before loading and a failed load lowers it
     * again; sendReply and updateComment put it back to 1 so the next result replaces the list.
     */
    public int currentPage = 1;

    public VideoCommentEntity comment;

    /**
     * The context is cast to BaseActivity for every request, so the popup must be built from a
     * BaseActivity context or the first request throws ClassCastException.
     */
    public CommentPopup(Context context, VideoCommentEntity comment) {
        super(context);
        this.context = context;
        // Set before initViews, which reads the comment's id, uid and header fields.
        this.comment = comment;
        setOutSideDismiss(false);
        initViews();
        bindListeners();
        loadReplies();
    }


    private void bindListeners() {
        closeIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        fabulousLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Handles child clicks inside a reply row: the report icon, the like button and the reply
        // button.
        commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The reply is read from the adapter's data at the tapped position, so the cases
                // below change that entry in place.
                final ReplyEntity replyEntity = (ReplyEntity) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_comment_comment:
                        new ActionSheetBuilder(context).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                                .addSheetItem("举报", ActionSheetBuilder.ActionSheetColor.Blue,
                                        new ActionSheetBuilder.ActionSheetListener() {
                                            @Override
                                            public void onClick(int index) {
                                                // The position is captured when the row was tapped;
                                                // the adapter data is read again only when the sheet
                                                // item is chosen.
                                                requestReport(((ReplyEntity)adapter.getData().get(position)).getId());
                                            }
                                        })
                                .show();
                        break;
                    case R.id.item_comment_fabulous:
                        // The like state flips locally before the request is sent. An empty count
                        // counts as "0"; other non-numeric text makes BigDecimal throw
                        // NumberFormatException. Example: "12" becomes "11" when unliking and
                        // "13" when liking.
                        if (TextUtils.isEmpty(replyEntity.getLikes())) {
                            replyEntity.setLikes("0");
                        }
                        if (replyEntity.getIsLiked() == 1) {//取消
                            replyEntity.setIsLiked(0);
                            replyEntity.setLikes(new BigDecimal(replyEntity.getLikes()).subtract(new BigDecimal(1)).toString());
                        } else {
                            replyEntity.setIsLiked(1);
                            replyEntity.setLikes(new BigDecimal(replyEntity.getLikes()).add(new BigDecimal(1)).toString());
                        }
                        // Only the tapped row is redrawn to show its new icon and count.
                        adapter.notifyItemChanged(position);

                        requestLike(replyEntity.getId());

                        break;
                    case R.id.item_comment_reply:
                        // Tapping reply on a reply makes that reply the target. Its lid, vid, id,
                        // author uid and root comment id are kept, and the input hint names its
                        // author so the user sees whom the next send answers.
                        replyLid = replyEntity.getLid();
                        replyVid = replyEntity.getVid();

                        parentId = replyEntity.getId();
                        toUserId = replyEntity.getUid();

                        rootCommentId = replyEntity.getComment_id();


                        contentEdit.setHint("回复：" + replyEntity.getNick_name());

                        break;
                }

            }
        });
    }

    /**
     * Posts only the comment id and the token; the request carries no like or unlike flag, and the
     * same call follows both toggles. A retry reposts the same id, while the result and any
     * failure are ignored, so the count already shown stays as it is.
     */
    public final void requestLike(final String commentId) {

        final Map<String,String> params = new HashMap<>();
        params.put("commentId",commentId);
        params.put("userToken", UserPrefs.getToken());

        new ApiManager((BaseActivity) context, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String body) {
                // 再次发起点赞请求
                requestLike(commentId);
            }

            @Override
            public void onResult(String data, String info, int status, String msg) {

            }

            @Override
            public void onFailure(HttpResponse response, String body) {

            }

        }).postJsonLoading(ApiUrls.LIKE_COMMENT,params,false);

    }



    public final void loadReplies() {

        TaggedLogger.logMessage("commentid:"+comment.getId());
        Map map = new HashMap<>();
        map.put("commentId",comment.getId());
        map.put("userToken", UserPrefs.getToken());
        // The page is sent as a decimal string, e.g. "2" for the second page.
        map.put("page",currentPage+"");

        new ApiManager((BaseActivity) context, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String body) {

                loadReplies();

            }

            @Override
            public void onResult(String data, String info, int status, String msg) {

                TaggedLogger.logRawMessage(data);


                // Load-more is finished before any checks so the footer stops spinning even when
                // the body is empty or fails to parse.
                refreshLayout.finishLoadMore();

                // An empty body leaves the list and currentPage unchanged.
                if(TextUtils.isEmpty(data)){
                    return;
                }

                try {
                    JSONObject object = new JSONObject(data);
                    // The body must be an object holding "data" (the reply array as JSON),
                    // "totalPage" and "replyCount". A missing key throws JSONException, which the
                    // catch below logs, and the list stays as it was.
                    String listJson = object.getString("data");
                    String totalPage = object.getString("totalPage");

                    String replyNumber = object.getString("replyCount");
                    // An empty or "0" count shows the fixed label instead of a number; this
                    // overwrites the count that bindCommentData put in the header.
                    if(TextUtils.isEmpty(replyNumber) || "0".equals(replyNumber)){
                        replyCountText.setText("回复");
                    }else{
                        replyCountText.setText(replyNumber);
                    }

                    List<ReplyEntity> list = new Gson().fromJson(listJson,new TypeToken<List<ReplyEntity>>(){}.getType());
                    // Page 1 replaces the list, so a reload after sending a reply or after
                    // updateComment drops older pages; later pages are appended.
                    if(currentPage == 1){
                        commentAdapter.setList(list);
                    }else{
                        commentAdapter.addData(list);
                    }
                    commentAdapter.notifyDataSetChanged();

                    // 已到最后一页，不再加载更多
                    if(currentPage == Integer.parseInt(totalPage)){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    TaggedLogger.logMessage(e.toString());
                }


            }

            @Override
            public void onFailure(HttpResponse response, String body) {
                refreshLayout.finishLoadMore();
                // Steps the page back so the next load-more asks for the same page again. For
                // example, a failed load of page 3 leaves currentPage at 2, and the next pull
                // raises it to 3 again; page 1 never goes below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        }).postJsonLoading(ApiUrls.REPLY_LIST,map,false);

    }


    /**
     * Fills the header views from the current comment; it is called from initViews and again from
     * updateComment.
     */
    public final void bindCommentData() {
        ImageLoader2.loadStringWithError(context,comment.getFace(),logoImage,R.mipmap.icon_avatar_default);

        String nickname = comment.getNick_name();
        nameText.setText(nickname);

        dateText.setText(comment.getCtime());

        contentText.setText(comment.getContent());


        // Privilege 1 shows the avatar stroke, the VIP icon and an orange name. Privilege 3 shows
        // the stroke with the expired icon and a dark name, and 2 hides both; any other value
        // leaves these views as the previous bind or the layout set them.
        switch (comment.getUid_privilege()){
            case 1:
                logoStrokeImage.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.mipmap.vip_icon);
                vipIcon.setVisibility(View.VISIBLE);
                nameText.setTextColor(Color.parseColor("#FF5C00"));
                break;
            case 2:
                logoStrokeImage.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);
                nameText.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                logoStrokeImage.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.mipmap.vip_expired_icon);
                vipIcon.setVisibility(View.VISIBLE);
                nameText.setTextColor(Color.parseColor("#333333"));
                break;
        }

        List<Medal> medal = comment.getMedal();

        // A null medal list counts as empty, and a list longer than three shows only its first
        // three medals.
        int size = medal == null ? 0 : medal.size();
        switch (size){
            case 0:
                meritFirst.setVisibility(View.GONE);
                meritSecond.setVisibility(View.GONE);
                meritThird.setVisibility(View.GONE);
                break;
            case 1:
                meritFirst.setVisibility(View.VISIBLE);
                meritSecond.setVisibility(View.GONE);
                meritThird.setVisibility(View.GONE);
                ImageLoader2.loadStringWithFallback(meritFirst.getContext(), medal.get(0).getImg(), meritFirst, R.mipmap.default_pic_v);
                break;
            case 2:
                meritFirst.setVisibility(View.VISIBLE);
                meritSecond.setVisibility(View.VISIBLE);
                meritThird.setVisibility(View.GONE);
                ImageLoader2.loadStringWithFallback(meritFirst.getContext(), medal.get(0).getImg(), meritFirst, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(meritSecond.getContext(), medal.get(1).getImg(), meritSecond, R.mipmap.default_pic_v);
                break;
            default:
                meritFirst.setVisibility(View.VISIBLE);
                meritSecond.setVisibility(View.VISIBLE);
                meritThird.setVisibility(View.VISIBLE);
                ImageLoader2.loadStringWithFallback(meritFirst.getContext(), medal.get(0).getImg(), meritFirst, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(meritSecond.getContext(), medal.get(1).getImg(), meritSecond, R.mipmap.default_pic_v);
                ImageLoader2.loadStringWithFallback(meritThird.getContext(), medal.get(2).getImg(), meritThird, R.mipmap.default_pic_v);
        }


        // A missing or "0" like count shows the fixed label instead of the number.
        if(!TextUtils.isEmpty(comment.getLikes()) && !"0".equals(comment.getLikes())){
            fabulousCountText.setText(comment.getLikes());
        }else{
            fabulousCountText.setText("赞");
        }

        if(comment.getIsLiked() == 1){
            fabulousIcon.setImageResource(R.mipmap.icon_like_pre);
        }else{
            fabulousIcon.setImageResource(R.mipmap.icon_like);

        }

        // The header reply count comes from the comment's nested total; once loadReplies gets a
        // page, the replyCount from that response replaces it.
        String number = comment.getData().getTotal();
        if("0".equals(number)){
            replyCountText.setText("回复");
        }else{
            replyCountText.setText(number);
        }


    }

    /**
     * Pull-to-refresh is off and only load-more is on. Each load-more raises currentPage first and
     * relies on loadReplies to undo that on failure.
     */
    public final void initRefresh() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pop_comment_refresh);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                currentPage ++;
                loadReplies();

            }
        });
    }


    public final void initViews() {

        // Handed to the adapter below as its initial data.
        replies = new ArrayList<>();

        closeIcon = (ImageView) findViewById(R.id.pop_comment_close);
        logoImage = (ImageView) findViewById(R.id.pop_comment_logo);
        logoStrokeImage = (ImageView) findViewById(R.id.pop_comment_logo_stroke);
        commentIcon = (ImageView) findViewById(R.id.pop_comment_comment);
        nameText = (TextView) findViewById(R.id.pop_comment_name);
        vipIcon = (ImageView) findViewById(R.id.pop_comment_vip_icon);
        dateText = (TextView) findViewById(R.id.pop_comment_date);
        contentText = (TextView) findViewById(R.id.pop_comment_content);
        contentEdit = (EditText) findViewById(R.id.pop_comment_contentET);
        replyLayout = (LinearLayout) findViewById(R.id.pop_comment_reply);
        replyCountText = (TextView) findViewById(R.id.pop_comment_reply_number);
        fabulousLayout = (LinearLayout) findViewById(R.id.pop_comment_fabulous);
        fabulousIcon = (ImageView) findViewById(R.id.pop_comment_fabulous_icon);
        fabulousCountText = (TextView) findViewById(R.id.pop_comment_fabulous_number);
        sendButton = (Button) findViewById(R.id.pop_comment_send);
        recyclerView = (RecyclerView) findViewById(R.id.pop_comment_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);


        commentAdapter = new CommentAdapter(context,R.layout.item_comment,replies);

        meritFirst = (ImageView) findViewById(R.id.merit_first);
        meritSecond = (ImageView) findViewById(R.id.merit_second);
        meritThird = (ImageView) findViewById(R.id.merit_third);

        recyclerView.setAdapter(commentAdapter);

        // Until a reply is tapped, the target is the top comment and its author.
        rootCommentId = comment.getId();
        toUserId = comment.getUid();


        // Runs after every findViewById above because it writes into those views; initRefresh
        // follows so that refreshLayout exists before the constructor calls loadReplies.
        bindCommentData();
        initRefresh();

    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_comment);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call at the end runs for every click, including ids not listed here.
        switch (v.getId()){
            case R.id.pop_comment_close:
                dismiss();
                break;
            case R.id.pop_comment_comment:
                showReportMenu();
                break;
            case R.id.pop_comment_reply:
                // Makes the top comment the target again, e.g. after a reply had been tapped, and
                // sets the hint back to that comment's author.
                parentId = comment.getId();
                toUserId = comment.getUid();
                comment.getLid();
                comment.getVid();

                contentEdit.setHint("回复："+comment.getNick_name());
                break;
            case R.id.pop_comment_fabulous:
                int isLiked = comment.getIsLiked();
                // An empty count is read as "0". For example, liking with "0" shows "1", and
                // unliking with "1" stores "0", which the check below shows as the label.
                String likes = TextUtils.isEmpty(comment.getLikes()) ? "0" : comment.getLikes();
                if(isLiked == 1){//取消
                    comment.setIsLiked(0);
                    comment.setLikes(new BigDecimal(likes).subtract(new BigDecimal(1)).toString());
                    fabulousIcon.setImageResource(R.mipmap.icon_like);
                }else{//点赞
                    comment.setIsLiked(1);
                    comment.setLikes(new BigDecimal(likes).add(new BigDecimal(1)).toString());
                    fabulousIcon.setImageResource(R.mipmap.icon_like_pre);
                }

                if(!TextUtils.isEmpty(comment.getLikes()) && !"0".equals(comment.getLikes())){
                    fabulousCountText.setText(comment.getLikes());
                }else{
                    fabulousCountText.setText("赞");
                }

                requestLike(comment.getId());
                break;
            case R.id.pop_comment_send:
                sendReply();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only rootCommentId starts as ""; replyLid and replyVid stay null until a reply row is
     * tapped.
     */
    public String replyLid,replyVid,rootCommentId = "";

    /**
     * Empty input shows a toast and sends nothing, but whitespace alone is not empty and is sent.
     * The comment id, lid and vid always come from the top comment, and toUid comes from the
     * current target.
     */
    public final void sendReply(){

        String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtils.show("您还没有输入评论内容");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("userToken",UserPrefs.getToken());
        map.put("commentId",comment.getId());//父级id   就是最顶层的评论id
        map.put("lId",comment.getLid());
        map.put("vId",comment.getVid());
        map.put("toUid",toUserId);//目标用户
        map.put("content",content);

        TaggedLogger.logMessage("commentId:"+rootCommentId+"  pId:"+parentId+"  toUid:"+toUserId+"   content:"+contentEdit.getText().toString());


        new ApiManager((BaseActivity) context, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String body) {
                // 再次发送回复
                sendReply();
            }

            @Override
            public void onResult(String data, String info, int status, String msg) {

                // The status isn't checked, so every result this callback receives shows the
                // server message, clears the input and reloads.
                ToastUtils.show(msg);

                // Clears the input and restores the default hint. It then reloads from page 1,
                // which replaces the list.
                contentEdit.setText("");
                contentEdit.setHint("我来说两句");

                currentPage = 1;
                // Clears any no-more-data state set by finishLoadMoreWithNoMoreData, so paging
                // works again after the reload.
                refreshLayout.setNoMoreData(false);
                loadReplies();


            }

            @Override
            public void onFailure(HttpResponse response, String body) {

            }
        }).postJson(ApiUrls.SEND_REPLY,map);

    }



    /**
     * The sheet can't be dismissed with back or an outside touch; its one item reports the top
     * comment.
     */
    public final void showReportMenu(){
        new ActionSheetBuilder(context).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("举报", ActionSheetBuilder.ActionSheetColor.Blue,
                        new ActionSheetBuilder.ActionSheetListener() {
                            @Override
                            public void onClick(int index) {
                                requestReport(comment.getId());
                            }
                        })
                .show();
    }

    /**
     * Posts the id with the user token and shows the server message as a toast. A retry resends
     * the same id, and a failure shows nothing.
     */
    public final void requestReport(final String commentId){

        Map<String,String> map = new HashMap<>();
        map.put("commentId",commentId);
        map.put("userToken",UserPrefs.getToken());


        new ApiManager((BaseActivity) context, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String body) {
                // 再次发起举报请求
                requestReport(commentId);

            }

            @Override
            public void onResult(String data, String info, int status, String msg) {

                ToastUtils.show(msg);

            }

            @Override
            public void onFailure(HttpResponse response, String body) {

            }
        }).postJson(ApiUrls.REPORT_COMMENT,map);

    }

    /**
     * 刷新界面
     */
    public void updateComment(VideoCommentEntity comment){
        // Replaces the shown comment, refills the header and reloads replies from page 1.
        this.comment = comment;
        currentPage = 1;

        bindCommentData();
        loadReplies();
    }

}
