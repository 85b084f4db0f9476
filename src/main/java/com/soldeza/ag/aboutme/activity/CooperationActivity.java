/*
 * Shows a list of cooperation entries fetched from the server in a vertical RecyclerView.
 * initViews binds the toolbar and the list and creates the adapter. initContext starts
 * requestCooperations, which posts an empty JSON body and, on a non-empty reply, reads the "list"
 * field as a JSON array, parses it with Gson into entities and hands that list to the adapter, so
 * the adapter must exist before the reply arrives. An empty reply shows the server message unless
 * its code is one of the two session codes, and a retry callback sends the same request again.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.CooperationAdapter;
import com.soldeza.ag.aboutme.entity.CooperationEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

public class CooperationActivity extends BaseActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CooperationAdapter adapter;
    public List<CooperationEntity> entities;

    @Override
    public void initContext(Context context) {
        requestCooperations();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_cooperation;
    }

    @Override
    public Toolbar getToolbar() {
        // Returns the field assigned in initViews, so it is null until initViews has run.
        return toolbar;
    }

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public void initViews(View view, Bundle bundle) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.cooperation_toolbar);
        recyclerView = findViewById(R.id.cooperation_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(this, 0, 4, getResources().getColor(R.color.line)));
        adapter = new CooperationAdapter(R.layout.item_cooperation, this.entities);
        recyclerView.setAdapter(adapter);
        entities = new ArrayList<>();
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void widgetClick(View view) {

    }

    public final void requestCooperations() {
        ApiManager apiManager = new ApiManager(this, new HttpCallback() {
            @Override
            public void onResult(String data, String url, int errCode, String msg) {
                // Any non-empty data counts as success whatever errCode says; for example a reply
                // {"list":[{...},{...}]} yields two entities. If "list" is absent, getString
                // throws JSONException, which is caught below and leaves the current rows
                // unchanged.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String list = jsonObject.getString("list");
                        Gson gson = new Gson();
                        entities = gson.fromJson(list, new TypeToken<List<CooperationEntity>>() {
                        }.getType());
                        // setNewData replaces the adapter's whole data set with the freshly parsed
                        // list.
                        adapter.setNewData(CooperationActivity.this.entities);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply with the token-expired or logged-in-elsewhere code shows no
                    // message here; any other code shows the server's msg.
                    if (errCode != ApiManager.TOKEN_EXPIRED && errCode != ApiManager.LOGGED_IN_ELSEWHERE) {
                        showMessage(msg);
                    }
                }
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                // Retry sends the full request again with a new ApiManager and callback.
                requestCooperations();
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String msg) {

            }
        });
        Map<String, String> map = new HashMap<>();
        // The cooperation list is requested with an empty parameter map.
        apiManager.postJson(ApiUrls.COOPERATION_LIST, map);
    }
}
