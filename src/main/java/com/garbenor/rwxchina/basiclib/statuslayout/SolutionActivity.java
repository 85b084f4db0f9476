/*
 * Shows the activity_solution layout and closes itself when its back button is tapped; the other
 * base-class hooks are left empty or return null, so this screen has no toolbar, custom view,
 * arguments or data loading.
 */
package com.garbenor.rwxchina.basiclib.statuslayout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.garbenor.rwxchina.basiclib.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

/**
 * What to try when the network fails; opened from the link on the status error view.
 */
public class SolutionActivity extends BaseActivity {

    @Override
    public int getLayoutId2() {
        return R.layout.activity_solution;
    }

    @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        // Passing this works because the base class implements View.OnClickListener; the click on
        // this button is expected in widgetClick.
        v.findViewById(R.id.solution_back).setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initContext(Context context) {
    }

    @Override
    public void widgetClick(View v) {
        // Only the back button's id is checked, so any other registered view does nothing.
        if (v.getId() == R.id.solution_back) {
            finish();
        }
    }
}
