/*
 * Fetches the help-center list from the server with the user's token and fills a RecyclerView with
 * it. If the parsed list is empty or absent, an empty-state view is shown in its place. Tapping an
 * entry opens HelpInfoActivity with that entry's title and content in a Bundle.
 */
package com.soldeza.ag.aboutme.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.HelpInfoActivity;
import com.soldeza.ag.aboutme.adapter.HelpCenterAdapter;
import com.soldeza.ag.aboutme.entity.HelpCenterEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LogUtils;
import unnamed.UserPrefs;

public class helpCenterFragment extends BaseFragment {

  public RecyclerView helpRecycler;
  public LinearLayout notDataView;
  public List<HelpCenterEntity.ListBean> helpList;
  public HelpCenterAdapter helpAdapter;
  /**
   * Holds the last parsed response; the adapter gets that response's list through setNewData.
   */
  public HelpCenterEntity helpEntity;

  public static helpCenterFragment newInstance(Bundle bundle){
    helpCenterFragment fragment = new helpCenterFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_help_center;
  }

  @Override
  public View getPreparedView() {
    return null;
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    notDataView = (LinearLayout) view.findViewById(R.id.help_center_not_data);
    helpRecycler = (RecyclerView) view.findViewById(R.id.help_center_recycler);
    helpList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    helpRecycler.setLayoutManager(linearLayoutManager);
    helpAdapter = new HelpCenterAdapter(getActivity(),R.layout.item_help_center,helpList);
    helpRecycler.setAdapter(helpAdapter);
    // The request starts as soon as the views exist; the adapter and empty view it updates are set
    // up just above.
    loadHelpData();
    helpAdapter.setOnItemSelectListener(model -> openHelpDetail(model));
  }

  private void openHelpDetail(HelpCenterEntity.ListBean listBean) {
    Bundle bundle = new Bundle();
    bundle.putString("title",listBean.getTitle());
    bundle.putString("content",listBean.getContent());
    // HelpInfoActivity receives the entry under the keys "title" and "content".
    navigateToWithBundle(HelpInfoActivity.class,bundle);
  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initData() {

  }

  @Override
  public void onViewClick(View v) {

  }

  /**
   * 加载帮助中心信息
   */
  public final void loadHelpData(){
    String token = UserPrefs.getToken();
    Map<String,String> params = new HashMap<>();
    params.put("userToken",token);
    // The host activity must be a BaseActivity, since getActivity() is cast to it for ApiManager.
    new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
      @Override
      public void onRetry(HttpResponse response, String message) {
         // Every retry callback issues a new request, building the token and parameters again.
         loadHelpData();
      }

      @Override
      public void onResult(String obj, String hash, int tag, String extra) {
        LogUtils.logSimple(obj);
        // Only a response with tag 2000 and a non-empty body is parsed; any other tag leaves both
        // views as they were.
        if (tag == 2000 && !TextUtils.isEmpty(obj)){
          try {
            Gson gson = new Gson();
            Type type = new TypeToken<HelpCenterEntity>(){}.getType();
            helpEntity = gson.fromJson(obj,type);
            if (null != helpEntity){
              if (null != helpEntity.getList() && helpEntity.getList().size() > 0){
                helpRecycler.setVisibility(View.VISIBLE);
                notDataView.setVisibility(View.GONE);
                helpAdapter.setNewData(helpEntity.getList());
              }else {
                helpRecycler.setVisibility(View.GONE);
                notDataView.setVisibility(View.VISIBLE);
              }
            }else {
              helpRecycler.setVisibility(View.GONE);
              notDataView.setVisibility(View.VISIBLE);
            }
          }catch (Exception e){
            e.printStackTrace();
          }

        }

      }

      @Override
      public void onFailure(HttpResponse response, String message) {

      }
    }).postJson(ApiUrls.HELP_CENTER_URL,params);
  }

}
