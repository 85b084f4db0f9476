/*
 * Shows nine privilege descriptions as swipeable pages under a row of custom-styled tabs, opening
 * on the page given by the "position_tab" argument. handleArguments stores that index in
 * tabPosition. initViews then builds the title and fragment lists in the same order, hands them to
 * a pager adapter, links the tabs to the pager and styles every tab once. initData attaches the
 * listener that restyles tabs as the selection changes. Both the startup loop and setTabStyle look
 * up views inside the privilege_tab custom view, so each tab must get that view before a selection
 * callback reaches setTabStyle.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.fragment.PrivilegeFragment;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;

public class PrivilegeActivtiy extends BaseActivity {

    /**
     * Index of the page and tab shown first. It stays 0 when no arguments arrive, and initViews
     * compares it with each tab index to pick the one drawn in the selected style.
     */
    public int tabPosition=0;

    public RelativeLayout titleLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public List<String> titles;
    public ImageView backButton;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_privilege;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {

    }

    @Override
    public void initViews(View mRootView, Bundle savedInstanceState) {
        // Makes the status bar translucent over the content and puts it in light mode, so the
        // title bar is pushed down on the next lines.
        StatusBarUtil.setTranslucentForImageView(this,null);
        StatusBarUtil.setLightMode(this);
        titleLayout= (RelativeLayout) findViewById(R.id.privilege_title_layout);
        // The cast requires the title layout's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // A top margin equal to the status bar height keeps the title below the translucent bar.
        params.topMargin= DisplayUtils.getStatusBarHeight(this);
        tabLayout= (TabLayout) findViewById(R.id.privilege_tab);
        viewPager= (ViewPager) findViewById(R.id.privilege_viewpager);
        backButton= (ImageView) findViewById(R.id.privilege_back);
        fragments=new ArrayList<>();
        titles=new ArrayList<>();
        // One tab label per page. Index i here must match fragment i, because getPageTitle and
        // getItem read their lists with the same position.
        titles.add("广告特权");
        titles.add("1080P");
        titles.add("极速观影");
        titles.add("极速缓存");
        titles.add("特权标识");
        titles.add("服务特权");
        titles.add("并行下载");
        titles.add("多屏观看");
        titles.add("中英字幕");
        // Each page gets its own Bundle with a heading, body text, the is_icon flag and its own
        // index as position_key. The position_key values 0 to 8 follow the order in which the
        // fragments are added.
        Bundle bundle=new Bundle();
        bundle.putString("title_key","广告特权");
        bundle.putString("content_key","观影特权包为您跳过播前广告、暂停广告、卡片广告 \n减少弹窗广告出现次数 \n减少开屏广告出现次数");
        bundle.putBoolean("is_icon",true);
        bundle.putInt("position_key",0);
        fragments.add(PrivilegeFragment.newInstance(bundle));

        Bundle bundle2=new Bundle();
        bundle2.putString("title_key","1080P");
        bundle2.putString("content_key","1080P画质免费观看，享受影院级视听盛宴");
        bundle2.putBoolean("is_icon",true);
        bundle2.putInt("position_key",1);
        fragments.add(PrivilegeFragment.newInstance(bundle2));

        Bundle bundle3=new Bundle();
        bundle3.putString("title_key","极速观影");
        bundle3.putString("content_key","开通观影特权服务的用户观影专享极速线路，让您在高峰时段也可轻松观看视频。（最高速度取决于您的带宽)");
        bundle3.putBoolean("is_icon",true);
        bundle3.putInt("position_key",2);
        fragments.add(PrivilegeFragment.newInstance(bundle3));

        Bundle bundle4=new Bundle();
        bundle4.putString("title_key","极速缓存");
        bundle4.putString("content_key","特权用户专享极速下载线路，晚高峰期间不限时，在任何时段均可缓存，让您轻松快速下载视频。（最高速度取决于您的带宽）");
        bundle4.putBoolean("is_icon",true);
        bundle4.putInt("position_key",3);
        fragments.add(PrivilegeFragment.newInstance(bundle4));

        Bundle bundle5=new Bundle();
        bundle5.putString("title_key","特权标识");
        bundle5.putString("content_key","特权用户尊享身份标识，随时随地彰显特权身份。\n 特权徽章 \n独特的评论样式 \n专属弹幕颜色（弹幕功能开发中）");
        bundle5.putBoolean("is_icon",true);
        bundle5.putInt("position_key",4);
        fragments.add(PrivilegeFragment.newInstance(bundle5));

        Bundle bundle6=new Bundle();
        bundle6.putString("title_key","服务特权");
        bundle6.putString("content_key","特权用户的意见反馈与求片需求将会在第一时间处理，快速解决您遇到的问题。");
        bundle6.putBoolean("is_icon",true);
        bundle6.putInt("position_key",5);
        fragments.add(PrivilegeFragment.newInstance(bundle6));

        Bundle bundle7=new Bundle();
        // For positions 6 to 8, title_key carries extra text after the tab label, so the page
        // heading differs from the tab text there.
        bundle7.putString("title_key","并行下载（未上线）");
        bundle7.putString("content_key","特权用户可尊享多个视频同时下载权益，省心更快速。 \n此功能仍在开发中");
        bundle7.putBoolean("is_icon",true);
        bundle7.putInt("position_key",6);
        fragments.add(PrivilegeFragment.newInstance(bundle7));

        Bundle bundle8=new Bundle();
        bundle8.putString("title_key","多屏观看（未上线）");
        bundle8.putString("content_key","特权用户尊享4端观影特权，包括：手机、电脑、平板、电视 \n\n电脑、平板、电视端仍在开发中" );

        bundle8.putBoolean("is_icon",true);
        bundle8.putInt("position_key",7);
        fragments.add(PrivilegeFragment.newInstance(bundle8));


        Bundle bundle9=new Bundle();
        bundle9.putString("title_key","中英字幕（未上线）");
        bundle9.putString("content_key","中英文字幕切换，看美剧的时候还能学英语");
        bundle9.putBoolean("is_icon",true);
        bundle9.putInt("position_key",8);
        fragments.add(PrivilegeFragment.newInstance(bundle9));

        // Hands out the prebuilt fragments by position. getCount returns 9 and getPageTitle
        // supplies each tab's text, so titles and fragments must keep the same size and order.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
               // The state adapter saves and removes the fragment when its page leaves the kept
               // range, and getItem returns the same list instance when the page is needed again.
               super.destroyItem(container,position,object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Leaves a 40 pixel gap between neighbouring pages while swiping.
        viewPager.setPageMargin(40);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // Opens the requested page. ViewPager clamps an index outside 0 to 8 to the nearest page.
        viewPager.setCurrentItem(tabPosition);
        //设置tab样式
        for(int i=0;i<tabLayout.getTabCount();i++)
        {
            TabLayout.Tab tab=tabLayout.getTabAt(i);
            // Replaces the default tab view with privilege_tab, whose tab_tv and tab_indicator
            // views setTabStyle looks up later.
            tab.setCustomView(R.layout.privilege_tab);
            TextView tabTextview=(TextView)tab.getCustomView().findViewById(R.id.tab_tv);
            ImageView line=(ImageView)tab.getCustomView().findViewById(R.id.tab_indicator);
            // Copies the label that setupWithViewPager gave the tab into the custom text view.
            tabTextview.setText(tabLayout.getTabAt(i).getText());
            // Every tab first gets the unselected style: size sp_16, no shader, tab_color text, no
            // indicator image and normal weight.
            tabTextview.setSelected(false);
            tabTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_16));
            tabTextview.getPaint().setShader(null);
            tabTextview.setTextColor(getResources().getColor(R.color.tab_color));
            line.setBackgroundResource(0);
            tabTextview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Only the starting tab is switched to the selected style. With tabPosition outside 0
            // to 8 no index matches, and every tab starts unselected.
            if(i==tabPosition)
            {
                tabTextview.setSelected(true);
                tabTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_18));
                // A horizontal gradient from x 0 to 200 pixels. CLAMP gives any glyph past 200
                // pixels the end colour.
                LinearGradient linearGradient =  new LinearGradient(0,0,200,0,new int[]{Color.parseColor("#EC9B6D"),Color.parseColor("#F0C4AD")}, new float[]{0, 1},Shader.TileMode.CLAMP);
                tabTextview.getPaint().setShader(linearGradient);
                tabTextview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                line.setBackgroundResource(R.mipmap.icon_privilege_h_line);
            }
        }
    }

    @Override
    public void initData() {
       // Tab styling after startup comes only from this listener. The new tab is drawn selected
       // and the old one unselected, and reselecting does nothing.
       tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
           @Override
           public void onTabSelected(TabLayout.Tab tab) {
              setTabStyle(tab,true);
           }
           @Override
           public void onTabUnselected(TabLayout.Tab tab) {
               setTabStyle(tab,false);
           }
           @Override
           public void onTabReselected(TabLayout.Tab tab) {
            }
       });
        // The back arrow closes the activity through onBackClick.
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Applies the same two styles as the startup loop in initViews, so a tab selected later looks
     * the same as the starting tab. The selected branch sets no text colour because the gradient
     * shader paints the glyphs. That is also why the unselected branch clears the shader before it
     * sets tab_color.
     */
    public final void setTabStyle(TabLayout.Tab tab, boolean isSelect)
    {

        TextView tabTextview=(TextView)tab.getCustomView().findViewById(R.id.tab_tv);
        ImageView line=(ImageView)tab.getCustomView().findViewById(R.id.tab_indicator);
        if(isSelect)
        {
            tabTextview.setSelected(true);
            tabTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_18));
            LinearGradient linearGradient =  new LinearGradient(0,0,200,0,new int[]{Color.parseColor("#EC9B6D"),Color.parseColor("#F0C4AD")}, new float[]{0, 1},Shader.TileMode.CLAMP);
            tabTextview.getPaint().setShader(linearGradient);
            tabTextview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            line.setBackgroundResource(R.mipmap.icon_privilege_h_line);
        }
        else
        {
            tabTextview.setSelected(false);
            tabTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_16));
            tabTextview.getPaint().setShader(null);
            tabTextview.setTextColor(getResources().getColor(R.color.tab_color));
            line.setBackgroundResource(0);
            tabTextview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void handleArguments(Bundle bundle) {
        if(bundle!=null)
        {
            // Bundle.getInt returns 0 when "position_tab" is absent, so the first page opens.
            tabPosition=bundle.getInt("position_tab");
        }
    }

    private void onBackClick(View view)
    {
        finish();
    }
}
