/*
 * Shows WebPayFragment as a full-screen dialog over this activity, passing it the "url" intent
 * extra as a fragment argument. When the fragment is dismissed it posts a CancelPayMessageEntity
 * on EventBus. This activity, registered from onStart, receives that event, removes the fragment
 * and finishes itself.
 */
package com.soldeza.ag.pay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.CancelPayMessageEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebPayActivity extends AppCompatActivity {
    private WebPayFragment mWebPayFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        String url = getIntent().getStringExtra("url");
        Bundle arguments = new Bundle();
        arguments.putString("url",url);
        // After recreation the system may have restored the earlier dialog under the same tag. It
        // is removed synchronously with commitNow so that only the freshly built fragment is
        // shown.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("WebPayFragment");
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        mWebPayFragment = WebPayFragment.newInstance(arguments, this);
        if(!mWebPayFragment.isAdded()){
            mWebPayFragment.show(getSupportFragmentManager(),"WebPayFragment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice, so the check skips a repeat registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // Closes this activity once the pay dialog has been dismissed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payDialogFinish(CancelPayMessageEntity userMessage) {
        if (userMessage != null) {
            if(mWebPayFragment !=null){
                getSupportFragmentManager().beginTransaction().remove(mWebPayFragment).commit();
            }
            finish();
        }
    }
}
