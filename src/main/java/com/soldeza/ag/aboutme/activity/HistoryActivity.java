/*
 * Lists the user's watch history, fetched page by page from the server and grouped under date
 * header rows. From the list the user can open an entry in PlayerActivity, or select entries and
 * delete them. The adapter data mixes item type 1 (date headers) with type 2 (videos), and every
 * selection, count and check-all loop skips type 1. Pull-to-refresh sets page to 1 and replaces
 * the list; load-more raises page and appends, and loadHistory reads page and isRefresh to tell
 * the two apart. Checkbox changes arrive as BingeWatchingCheck events on the main thread and move
 * selectedCount up or down by one. That count drives the delete label and the select-all logic.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.HistoryAdapter;
import com.soldeza.ag.aboutme.entity.BingeWatchingCheck;
import com.soldeza.ag.aboutme.entity.HistoryEntity;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;

public class HistoryActivity extends BaseActivity {

   public ImageView backButton;

   public TextView editButton;
   public TextView selectAllButton; //全选按钮
   public TextView deleteTextView; //删除按钮
   public View bottomBar; //底部栏

   public RecyclerView recyclerView;
   public SmartRefreshLayout refreshLayout;

   public List<HistoryEntity> historyList;
   public HistoryAdapter adapter;

   /**
    * While true, video rows show their delete controls and the bottom bar is visible. The edit
    * button toggles it, and a refresh or a successful delete resets it to false.
    */
   public boolean editMode = false; //编辑模式
   /**
    * Number of checked video rows. refreshDeleteText shows this number on the delete button.
    */
   public int selectedCount = 0; //已选择的数量

   /**
    * Page sent to the server, starting at 1. onLoadMore raises it before the request, and
    * onFailure lowers it again after a failed load-more.
    */
   public int page =1;
   /**
    * True when the next response should replace the list; false when it should be appended.
    */
   public boolean isRefresh =true;

   @Override public int getLayoutId2() {
      return R.layout.activity_history;
    }

    @Override public Toolbar getToolbar() {
        return null;
    }

   @Override public View getCustomView() {
      return null;
    }

    @Override public void handleArguments(Bundle bundle) {

    }

    @Override public void onReload( ) {
      loadHistory();
    }

    @Override public void initViews(View view, Bundle savedInstanceState) {
      // 状态栏占位视图的高度设为状态栏高度
      View customActionBarView = findViewById(R.id.toolbar);
      StatusBarUtil.setTransparentForImageView(this, null);
      StatusBarUtil.setLightMode(this);
      ViewGroup.LayoutParams params = customActionBarView.getLayoutParams();
      // Sizes the placeholder view to the status bar height, so the content starts below the
      // transparent status bar.
      params.height = DisplayUtils.getStatusBarHeight(this);
      customActionBarView.setLayoutParams(params);

      backButton = findViewById(R.id.history_back);
      bottomBar = findViewById(R.id.history_bottom);
      editButton = findViewById(R.id.history_delete);
      refreshLayout = findViewById(R.id.history_refresh);
      setStatusLayoutManager(refreshLayout);
      selectAllButton = findViewById(R.id.tv_select_all);
      deleteTextView = findViewById(R.id.history_delete_tv);
      recyclerView = findViewById(R.id.history_videoRecycler);
      selectAllButton.setOnClickListener(v->setAllChecked(true));
      //创建默认的线性LayoutManager
      historyList = new ArrayList<>();
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      adapter = new HistoryAdapter(this, historyList);
      recyclerView.setAdapter(adapter);
      initRefreshLayout();
    }

    @Override public void initContext(Context context) {
      if (isNetworkAvailable()) {
         setLoading(true);
         loadHistory();
      }else{
         checkNetwork();
      }
    }

    @Override public void initData() {
       backButton.setOnClickListener(this);
       editButton.setOnClickListener(this);
       deleteTextView.setOnClickListener(this);
       adapter.setOnItemClickListener(new OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
              HistoryEntity entity = adapter.getData().get(position);
              // Date header rows are not playable, so clicks on them are ignored.
              if (entity.getItemType() ==1) { return;}
             int type = entity.getType_cat();
             String id = entity.getLid();
             String fid = entity.getVid();
             Bundle bundle =new Bundle();
             // Exactly one of lid and vid is passed through; the other becomes "0". Which one
             // depends on type_cat: 1 keeps lid, any other value keeps vid.
             if(type ==1){
                fid = "0";
             }else{
                id = "0";
             }
             String vtime =entity.getVtime();
             if(TextUtils.isEmpty(vtime)){
                vtime ="0";
             }

             bundle.putString("lid",id);
             bundle.putString("vid",fid);
             bundle.putInt("type_cat",type);
             // vtime is read as whole seconds and passed on in milliseconds, e.g. "75" becomes
             // 75000. An empty vtime counts as 0.
             bundle.putLong("progress",Long.parseLong(vtime)*1000);

             bundle.putString("title",entity.getTitle());
             bundle.putString("score","0");
             bundle.putString("playTotal","0");
             bundle.putString("movieEntrance","观看历史");
             navigateWithBundle(PlayerActivity.class,bundle);
          }
       });

    }

   @Override public void widgetClick(View v) {
      switch (v.getId()){
         case R.id.history_back:
            finish();
            break;
         case R.id.history_delete:
            List<HistoryEntity> list =adapter.getData();
            if(editMode){
               editButton.setText(getString(R.string.edit_text));
               editMode =false;
               bottomBar.setVisibility(View.GONE);
               // Setting the count to the full video count first lets setAllChecked(false) pass
               // its all-selected guard. It then unchecks every row and sets the count back to 0.
               setSelectedCount(videoCount());
               setAllChecked(false);

            }else{
               editButton.setText(getString(R.string.cancel));
               editMode =true;
               bottomBar.setVisibility(View.VISIBLE);
            }
            // Only video rows get the delete control shown or hidden to match the new editMode.
            for (int i = 0; i < list.size(); i++) {
               if (list.get(i).getItemType() != 2) { continue;}
               list.get(i).setShowDelete(editMode);
               adapter.notifyItemChanged(i, list);
            }
            break;

         case R.id.history_delete_tv:
            new DialogBuilder(this).builder()
                  .setTitle(getString(R.string.dialog_title_delete))
                  .setMessage(getString(R.string.dialog_message_delete_see_history_tip))
                  .setNegativeButton(getString(R.string.cancel))
                  .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                       deleteSelected();
                     }
                  })
                  .show();
       break;
      }
    }


   /**
    * 加载数据
    */
   public final void loadHistory( ) {
      // Without a network it only calls checkNetwork, and no request is made.
      if(!isNetworkAvailable()){
         checkNetwork();
         return;
      }
      Map<String,String> map =new HashMap<>();
      map.put("userToken", UserPrefs.getToken());
      map.put("page",page+"");
      new ApiManager(HistoryActivity.this, new HttpCallback() {
         @Override public void onRetry(HttpResponse response, String msg) {
            HistoryActivity.this.
                  loadHistory();
         }

         @Override public void onResult(String data, String url, int code, String msg) {
            // Both indicators are stopped on every result, because the same callback serves
            // refresh and load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 2000) {
               if (!TextUtils.isEmpty(data)) {
                  TaggedLogger.logMessage(data);
                  try {
                     JSONObject jsonObject =new JSONObject(data);
                     // getString throws when the key is missing, and the catch below then shows
                     // the empty state.
                     String list =jsonObject.getString("list");
                     if(TextUtils.isEmpty(list)){
                        showStatusEmpty();
                     }else{
                        int totalPage =jsonObject.getInt("totalPage");
                        TaggedLogger.logMessage(list);
                        // Removing the brackets detects an empty array such as "[]". On a refresh
                        // that clears the adapter and hides the edit button; a load-more adds nothing.
                        if(TextUtils.isEmpty(list.replace("[","").replace("]",""))){
                           if (isRefresh) {
                              editButton.setVisibility(View.GONE);
                              adapter.setNewData(new ArrayList<>());
                              showStatusEmpty();
                           }
                        }else{
                           editButton.setVisibility(View.VISIBLE);
                           showContentLayout();
                           List<HistoryEntity> List = new ArrayList<>();
                           JSONArray jsonArray =new JSONArray(list);
                           for(int i=0;i<jsonArray.length();i++){
                              String viewDate =jsonArray.optJSONObject(i).optString("viewDate");

                              // Only the first group compares against the adapter, so the last
                              // header already on screen is looked up once per response.
                              String currLastdate ="";
                              if(i ==0){
                                 //获取适配器中最后一个 Date
                                 List<HistoryEntity> currList = adapter.getData();
                                 for(int k= (currList.size() -1);k>=0;k--){
                                    if(currList.get(k).getItemType() ==1){
                                       currLastdate=currList.get(k).getViewDate();
                                       break;
                                    }
                                 }
                              }
                              //判断当前日期是否在最后一个时间内
                              if(i ==0 && !isRefresh && (!currLastdate.isEmpty()&&currLastdate.equals(viewDate))){
                                 //当前viewDate ,以前加载过数据
                              }else{
                                 //添加新的日期
                                 HistoryEntity dateEntity =new HistoryEntity(1);
                                 dateEntity.setViewDate(viewDate);
                                 List.add(dateEntity);
                              }
                              //当前日期的数据
                              String dateList =jsonArray.optJSONObject(i).opt("list").toString();
                              Type type = new TypeToken<List<HistoryEntity>>(){}.getType();
                              List<HistoryEntity> entityList =new Gson().fromJson(dateList,type);
                              for(int j=0;j<entityList.size();j++){
                                 entityList.get(j).setItemType(2);
                                 List.add(entityList.get(j));
                              }
                           }
                           TaggedLogger.logMessage(List.toString());
                           if (isRefresh) {
                              // A refresh replaces every row, so the selection and edit state are
                              // cleared along with it.
                              setSelectedCount(0);
                              editMode = false;
                              editButton.setText(getString(R.string.edit_text));
                              setAllChecked(false);
                              bottomBar.setVisibility(View.GONE);
                              recyclerView.removeAllViews();
                              adapter.setNewData(List);
                           } else {
                              List<HistoryEntity> t =new ArrayList<>();
                              // Rows appended while in edit mode get their delete control shown,
                              // so they match the rows already on screen.
                              if(editMode){
                                 for(int i=0;i<List.size();i++){
                                    if(List.get(i).getItemType()==2){
                                       List.get(i).setShowDelete(true);
                                    }
                                    t.add(List.get(i));
                                 }
                                 List =t;
                              }
                              adapter.addData(List);
                              setAllChecked(false);
                           }
                           // The last page is detected once page reaches totalPage.
                           if (page >= totalPage) {
                              refreshLayout.finishLoadMoreWithNoMoreData();
                           }
                           adapter.notifyDataSetChanged();
                        }
                     }
                  } catch (JSONException e) {
                     showStatusEmpty();
                     e.printStackTrace();
                  }
               }else{
                  showStatusEmpty();
               }
            } else {
               // For these two codes no message is shown.
               if (code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE) {
                  return;
               }
               showMessage(msg);
            }
         }

         @Override public void onFailure(HttpResponse response, String msg) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (!isRefresh) {
               // Undoes the page++ from onLoadMore, so the next load-more asks for the same page
               // again. For example, a failed request for page 3 leaves page at 2.
               page--;
            }
            clearStatusLayout();
         }
      }).postJsonWithFlag(ApiUrls.HISTORY_LIST, false, map);

   }

   @Override public void onDelayed( ) {
      loadHistory();
   }

   public final void initRefreshLayout( ) {

      // Pull-to-refresh and load-more both go through loadHistory. The listener sets isRefresh and
      // page before each call.
      refreshLayout.setEnableLoadMore(true);
      refreshLayout.setEnableRefresh(true);
      OnRefreshLoadMoreListener listener=new OnRefreshLoadMoreListener() {
          @Override
          public void onRefresh(RefreshLayout layout) {
             isRefresh =true;
             page=1;
           loadHistory();
          }

          @Override
          public void onLoadMore(RefreshLayout layout) {
             isRefresh =false;
             page++;
             loadHistory();
          }
       };
      refreshLayout.setOnRefreshLoadMoreListener(listener);
   }

     @Override public void onDestroy( ) {
      super.onDestroy();
      // Balances the registration in onStart. Because unregistering happens only here, events are
      // still delivered while the activity is stopped.
      EventBus.getDefault().unregister(this);
   }

    @Override public void onResume( ) {
      super.onResume();
       AnalyticsTracker.instance.trackAppViewScreen("观看历史");
    }

   @Override public void onStart( ) {
      super.onStart();
      // onStart runs each time the activity becomes visible, so registration is skipped when it is
      // already in place.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void checkType(BingeWatchingCheck event) {
      //获取选择类型
      boolean type = event.getCheckType();

      // 是否选中
      if (type) {
         increaseSelectedCount();
      } else {
         decreaseSelectedCount();
      }

      // 如果未选中，全选勾就没了
      if (!type && areNoItemsChecked()) {
         setAllChecked(false);
      }

      List<HistoryEntity> list = adapter.getData();

      // 如果选了所有，全选勾被勾起。选中数量和整个List等长，并且不是0。
      if (type && !areNoItemsChecked() && selectedCount == videoCount()) {
         setAllChecked(true);
      }
   }

   public final void increaseSelectedCount( ) {
      selectedCount++;
      refreshDeleteText();
   }

   public final void decreaseSelectedCount( ) {
      selectedCount--;
      refreshDeleteText();
   }

   public final void refreshDeleteText( ) {
      // With 0 selected the button shows the plain delete label; otherwise the count is filled
      // into delete_num, e.g. 3.
      if (selectedCount == 0) {
         deleteTextView.setText(R.string.delete);
      } else {
         deleteTextView.setText(getString(R.string.delete_num, selectedCount));
      }
   }

   /**
    * True when no video row is checked, and also when the list is empty.
    */
   public final boolean areNoItemsChecked( ) {
      List<HistoryEntity> list = adapter.getData();
      for (int i = 0; i < list.size(); i++) {
         if (list.get(i).getItemType() != 2) { continue;}
         if (list.get(i).isCheck()) { return false;}
      }
      return true;
   }

   //全选/取消全选
   public final void setAllChecked(boolean isAllChecked) {
      List<HistoryEntity> list = adapter.getData();
      if (isAllChecked) {
         // 选中数已经等于list大小，说明已经全选，直接返回
         if (selectedCount == videoCount()) { return;}
         // 否则选中所有视频条目
         for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() != 2) { continue;}
            list.get(i).setCheck(isAllChecked);
            adapter.notifyItemChanged(i, list);
         }
         setSelectedCount(videoCount());
      } else {
         // 仅在已全选的情况下取消全选
         if (selectedCount != videoCount()) { return;}
         for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() != 2) { continue;}
            list.get(i).setCheck(isAllChecked);
            adapter.notifyItemChanged(i, list);
         }
         setSelectedCount(0);
      }
   }

   /**
    * Number of video rows (type 2); date headers cannot be selected.
    */
   public final int videoCount( ) {
      int count = 0;
      for (HistoryEntity entity : adapter.getData()) {
         if (entity.getItemType() == 2) { count++;}
      }
      return count;
   }

   public final void setSelectedCount(int selectedCount) {
      this.selectedCount = selectedCount;
      refreshDeleteText();
   }

   /**
    * 删除选中的观看记录
    */
   public final void deleteSelected( ) {

      List<HistoryEntity> list = adapter.getData();
      // Collects the ids of checked rows joined by commas, for example "12,15".
      StringBuffer ids =new StringBuffer();
      for(int i=0;i<list.size();i++){
         if(!list.get(i).isCheck()){
            continue;
         }
         if(ids.length() > 0){
            ids.append(",");
         }
         ids.append(list.get(i).getId());
      }
      // With nothing checked, no request is sent.
      if(TextUtils.isEmpty(ids)){
         return;
      }
      Map<String, String> map = new HashMap<>();
      map.put("userToken", UserPrefs.getToken());
      map.put("ids", ids.toString());
      ApiManager apiManager = new ApiManager(HistoryActivity.this, new HttpCallback() {
         @Override public void onRetry(HttpResponse response, String msg) {
            HistoryActivity.this.deleteSelected();
         }

         @Override public void onResult(String data, String url, int code, String msg) {
            if(code==2000){
               // A successful delete reloads page 1 as a refresh and leaves edit mode with the
               // selection cleared.
               isRefresh = true;
               page = 1;
               refreshLayout.setEnableLoadMore(true);
               loadHistory();
               setSelectedCount(0);
               editMode = false;
               editButton.setText(getString(R.string.edit_text));
               setAllChecked(false);
               bottomBar.setVisibility(View.GONE);
            }
            // showMessage runs for a success code and for other error codes alike. Only the two
            // token codes skip it.
            if(code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE){
               return;
            }
            showMessage(msg);
         }
         @Override public void onFailure(HttpResponse response, String msg) {

         }
      });
      apiManager.postJson(ApiUrls.DELETE_HISTORY,map);
   }
}
