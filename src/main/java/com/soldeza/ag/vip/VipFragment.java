/*
 * Fragment that only supplies the fragment_vip layout to its base class; it returns no prepared
 * view, and its setup, data, listener and click hooks all do nothing.
 */
package com.soldeza.ag.vip;

import android.os.Bundle;
import android.view.View;

import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

public class VipFragment extends BaseFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewClick(View v) {

    }

}
