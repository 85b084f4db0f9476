/*
 * Shows the list of specials in a two-column grid and opens a special's detail screen when one is
 * tapped. initView builds the RecyclerView and an adapter over an initially empty list. initData
 * attaches the click handler, and initListeners starts the single page-1 request. Both of those
 * dereference adapter, so initView must have run first. A successful response replaces the
 * adapter's whole list. Any other outcome leaves the current list unchanged.
 */
package com.soldeza.ag.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.soldeza.ag.R;
import com.soldeza.ag.home.adapter.AllClassifySpecialAdapter;
import com.soldeza.ag.special.activity.SpecialDetailsActivity;
import com.soldeza.ag.special.entity.SpecialListEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

/**
 * 全部分类-->专题
 */
public class AllClassifySpecialFragment extends BaseFragment {

    public List<SpecialListEntity> specialList;
    public AllClassifySpecialAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Stores the entrance value in the fragment arguments under "mSearchEntrance", where initView
     * looks for it.
     */
    public static AllClassifySpecialFragment newInstance(String mSearchEntrance) {
        Bundle args = new Bundle();
        AllClassifySpecialFragment fragment = new AllClassifySpecialFragment();
        args.putString("mSearchEntrance", mSearchEntrance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_allclassifyrecycler;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    @Override
    public void initData() {
        // Each tap reads the entity at the tapped position from the adapter's current data, so
        // taps after a reload open the newly loaded item.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //专题详情
                Bundle bundle = new Bundle();
                bundle.putString("img", ((SpecialListEntity) adapter.getData().get(position)).getImgUrl());
                bundle.putString("name", ((SpecialListEntity) adapter.getData().get(position)).getTitle());
                // SpecialListEntity gives type_cat as a String, so it goes into the bundle with
                // putString, unlike the int used for videos.
                bundle.putString("typeCat", ((SpecialListEntity) adapter.getData().get(position)).getType_cat());
                bundle.putString("sVid", ((SpecialListEntity) adapter.getData().get(position)).getSvid());
                navigateToWithBundle(SpecialDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    public void initListeners() {
        loadSpecials();
    }

    /**
     * Fills the list shown under the "最新专题" order with the specials list.
     */
    public final void loadSpecials() {
        // Only the first page is ever requested. There is no paging in this fragment.
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String msg) {
                // Retrying calls back into this method, which builds a fresh page-1 request
                // identical to the first.
                loadSpecials();
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                // The list changes only when the code is 2000 and the body is non-empty. Other
                // codes or an empty body return without any visible feedback.
                if (code == 2000 && !TextUtils.isEmpty(data)) {
                    try {
                        // The body must be a bare JSON array of specials. A malformed body throws
                        // JsonParseException, which is only logged.
                        List<SpecialListEntity> list = new Gson().fromJson(data,
                                new TypeToken<List<SpecialListEntity>>() {
                                }.getType());
                        // Gson returns null for a literal JSON null body, so the adapter is left
                        // untouched in that case.
                        if (list != null) {
                            // setList replaces the data rather than appending, so a retry does not
                            // duplicate items.
                            adapter.setList(list);
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postSilently(ApiUrls.SPECIAL_LIST, map);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        getArguments().getString("mSearchEntrance");

        specialList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.allclassify_recycler);
        // Two columns per row, with 10dp gaps from the decoration below. The last row's divider is
        // drawn too.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        GridItemDecoration decoration = new GridItemDecoration.Builder(getActivity())
                .setHorizontalSpan(R.dimen.dp_10)
                .setVerticalSpan(R.dimen.dp_10)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build();
        recyclerView.addItemDecoration(decoration);

        // Backed by specialList, which starts empty until loadSpecials supplies data.
        adapter = new AllClassifySpecialAdapter(getActivity(), R.layout.item_allclassifyspecial, specialList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewClick(View view) {

    }
}
