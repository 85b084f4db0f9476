/*
 * Runs the main screen's short-video feed against the server. setUp logs in, moves the clock past
 * the tap throttle, marks the network online, starts MainActivity and waits for the server
 * settings before switching to tab 1. Tests then reach into the ViewPager2 adapter for the loaded
 * clips, and use page() to lay out a clip's page before tapping its buttons. They check paging, a
 * refused like and the player intent.
 */
package com.soldeza.ag.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.soldeza.ag.Screens.waitFor;
import static com.soldeza.ag.Screens.online;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.soldeza.ag.Backend;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.shortvideo.bean.ShotVideoBean;
import com.soldeza.ag.videoplay.activity.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.State;
import unnamed.UserPrefs;

/** The short-video feed, tab 1 of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /**
     * Kept so tearDown can destroy the activity; feed is the view of the tab-1 fragment, captured
     * once in setUp.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private View feed;

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        UserPrefs.setToken(State.login(State.findByPhone("13800000001")));
        // taps are let through 800 ms apart (AppInfoUtils.isClickAllowed): start well after any earlier tap
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // the device's network reaches the internet (the screens check before they load)
        online();

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // the server's settings switch the feed on
        waitFor(() -> main.isShortVideoOpen);
        // Tab 1 is tapped only once isShortVideoOpen is true, and the fragment at index 1 then
        // supplies the feed view.
        main.bottomBar.getTab(1).performClick();
        feed = main.fragments[1].getView();
    }

    /** The screen goes, as when the app closes: it leaves the shared EventBus and its player stops. */
    @After
    public void tearDown() {
        mainController.pause().stop().destroy();
    }

    private ShotVideoAdapter adapter() {
        // Each call looks up the pager again, so it returns the adapter as currently set.
        return (ShotVideoAdapter) ((ViewPager2) feed.findViewById(R.id.page2)).getAdapter();
    }

    private List<Integer> vids() {
        List<Integer> vids = new ArrayList<>();
        for (ShotVideoBean clip : adapter().getData()) {
            vids.add(clip.getVid());
        }
        return vids;
    }

    /** The page of the clip, once the pager has laid it out. */
    private View page(int position) {
        ViewPager2 pager = feed.findViewById(R.id.page2);
        // setCurrentItem without smooth scrolling jumps straight to the page; the pager's first
        // child is its inner RecyclerView, whose holder for the position appears only after
        // layout, hence the wait.
        pager.setCurrentItem(position, false);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheClipsInOrderAndLoadsTheNextPageAtTheEnd() {
        waitFor(() -> adapter().getData().size() == 2);
        assertEquals(List.of(5001, 5002), vids());
        ((SmartRefreshLayout) feed.findViewById(R.id.refresh)).autoLoadMore();
        waitFor(() -> adapter().getData().size() == 4);
        assertEquals(List.of(5001, 5002, 5003, 5004), vids());
    }

    @Test
    public void aClipWithoutPlayPermissionIsRefused() {
        waitFor(() -> adapter().getData().size() == 2);
        ((SmartRefreshLayout) feed.findViewById(R.id.refresh)).autoLoadMore();
        waitFor(() -> adapter().getData().size() == 4);
        // Index 2 is the first clip of the second page; tapping its like button brings a refusal
        // toast, and its like count stays the value read before the tap.
        ShotVideoBean vipClip = adapter().getData().get(2);
        int likes = vipClip.getLikescount();
        page(2).findViewById(R.id.zan_iv).performClick();
        waitFor(() -> "操作太频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes, vipClip.getLikescount());
    }

    @Test
    public void watchTheFullVideoOpensThePlayerWithTheFullVideoId() {
        waitFor(() -> adapter().getData().size() == 2);
        // view_jump on the first clip must start PlayerActivity with lid "1001" and vid "100101"
        // as strings and type_cat as int 1; the default 0 given to getIntExtra fails the check if
        // that extra is missing.
        page(0).findViewById(R.id.view_jump).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("lid"));
        assertEquals("100101", intent.getStringExtra("vid"));
        assertEquals(1, intent.getIntExtra("type_cat", 0));
    }
}
