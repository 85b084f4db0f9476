/*
 * Hosts two tabs, one for downloads in progress and one for the finished cache, each backed by a
 * fragment in the cache_content container. initViews either creates both fragments and loads them
 * with the first one shown, or picks up fragments that are already present. Tab clicks then
 * restyle the two labels and switch which fragment is shown. currentTab tracks the selected tab,
 * and the delete icon posts that string on the default EventBus so subscribers know which list to
 * act on.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.fragment.CacheFragment;
import com.soldeza.ag.aboutme.fragment.DownloadingFragment;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class CacheActivity extends BaseActivity {
    public TextView downloadingTab,cacheTab;
    /**
     * Slot 0 holds the downloading fragment and slot 1 the cache fragment. The index 0 passed to
     * loadFragments and the argument order of each startFragment call depend on this layout.
     */
    public BaseFragment[] fragments=new BaseFragment[2];
    public ImageView backView;
    public ImageView deleteView;
    /**
     * Holds either "download" or "cache" and is the exact payload posted when delete is pressed.
     * It starts as "download" to match the downloading tab, which initViews draws bold.
     */
    public String currentTab="download";



    @Override
    public int getLayoutId2() {
        return R.layout.activity_cache;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initViews(View rootView, Bundle viewSavedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.white));
        backView= (ImageView) findViewById(R.id.cache_back);
        deleteView= (ImageView) findViewById(R.id.cache_delete);
        downloadingTab= (TextView) findViewById(R.id.cache_downloading);
        downloadingTab.getPaint().setFakeBoldText(true);
        cacheTab= (TextView) findViewById(R.id.cache_cache);

        //fragment处理
        BaseFragment downloadingFragment=findFragment(DownloadingFragment.class);
        // If no DownloadingFragment is found, fresh fragments are made and loaded. Otherwise the
        // existing instances, as after the activity is recreated, are reused so no second copy is
        // added to the container.
        if(downloadingFragment==null){
            fragments[0]= DownloadingFragment.newInstance();
            fragments[1]= CacheFragment.newInstance();
            loadFragments(R.id.cache_content, 0, fragments[0],fragments[1]);
        }else {
            fragments[0]=downloadingFragment;
            fragments[1]=findFragment(CacheFragment.class);
        }
    }

    @Override
    public void initData() {
        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        downloadingTab.setOnClickListener(this);
        cacheTab.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.cache_back:
                finish();
                break;
            case R.id.cache_delete:
                // Posts a plain String, so any subscriber taking String events receives it, along
                // with the "itemDelete" strings posted elsewhere.
                EventBus.getDefault().post(currentTab);
                break;
            case R.id.cache_downloading:
                //改变正在下载tab显示
                downloadingTab.setTextColor(getResources().getColor(R.color.black));
                downloadingTab.getPaint().setFakeBoldText(true);
                downloadingTab.setTextSize(17);
                //改变完成tab显示
                cacheTab.setTextColor(getResources().getColor(R.color.font_color));
                cacheTab.getPaint().setFakeBoldText(false);
                cacheTab.setTextSize(15);
                //fragment显示
                currentTab="download";
                // The selected tab's fragment goes first and the other second; the cache case
                // below does the same with the slots swapped.
                startFragment(fragments[0],fragments[1]);
                break;
            case R.id.cache_cache:
                //改变完成tab显示
                cacheTab.setTextColor(getResources().getColor(R.color.black));
                cacheTab.getPaint().setFakeBoldText(true);
                cacheTab.setTextSize(17);
                //改变正在下载tab显示
                downloadingTab.setTextColor(getResources().getColor(R.color.font_color));
                downloadingTab.getPaint().setFakeBoldText(false);
                downloadingTab.setTextSize(15);
                //fragment显示
                currentTab="cache";
                startFragment(fragments[1],fragments[0]);
                break;
        }
    }

}
