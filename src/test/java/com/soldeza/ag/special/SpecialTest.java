/*
 * Checks the specials tab and a special's details screen against the server, starting each test
 * logged out with the clock past the tap throttle and the network online. The first test pages the
 * specials list, confirms that an empty next page leaves it unchanged, then opens a details screen
 * from a row. The second opens a details screen directly and shows a like tap asking for login
 * until a token is stored. Rows are found with the local row() helper, which waits for layout.
 */
package com.soldeza.ag.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.soldeza.ag.Screens.idle;
import static com.soldeza.ag.Screens.waitFor;
import static com.soldeza.ag.Screens.online;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.ag.Backend;
import com.soldeza.ag.Screens;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.special.activity.SpecialDetailsActivity;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.special.entity.SpecialListEntity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.State;
import server.User;
import unnamed.UserPrefs;

/** The specials tab and a special's details against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // Every test starts logged out; the second test logs in partway through.
        UserPrefs.logout();
        // taps are let through 800 ms apart (AppInfoUtils.isClickAllowed): start well after any earlier tap
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // the device's network reaches the internet (the screens check before they load)
        online();
    }

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void specialsTabListsTheSpecialsPageByPageAndADetailsPageListsItsVideos() {
        MainActivity main = screens.open(MainActivity.class, null);
        main.bottomBar.getTab(2).performClick();
        SpecialFragment specials = (SpecialFragment) main.fragments[2];
        // Tab 2's fragment is read from main.fragments[2]; its first page holds two specials,
        // checked by title in server order.
        waitFor(() -> specials.adapter.getData().size() == 2);
        List<String> titles = new ArrayList<>();
        for (SpecialListEntity s : specials.adapter.getData()) {
            titles.add(s.getTitle());
        }
        assertEquals(List.of("山城往事专题", "治愈动画"), titles);
        // load-more asks for the next page; that one is empty: load-more ends, and the list stays
        assertTrue(specials.refreshLayout.autoLoadMore());
        // autoLoadMore() is called on each round of the wait, so the condition holds only when the
        // layout is idle and declines to load again; the list still has two rows afterwards and is
        // still shown.
        waitFor(() -> specials.refreshLayout.getState() == RefreshState.None && !specials.refreshLayout.autoLoadMore());
        assertEquals(2, specials.adapter.getData().size());
        assertTrue(specials.specialList.isShown());

        // Tapping the first special must start SpecialDetailsActivity, and that intent is then
        // opened through the Screens rule.
        row(specials.specialList, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), intent.getComponent().getClassName());
        SpecialDetailsActivity details = screens.open(SpecialDetailsActivity.class, intent);
        waitFor(() -> details.adapter.getData().size() == 2);
        // the videos show, not the empty page
        assertEquals(View.VISIBLE, details.refreshLayout.getVisibility());
        // The details screen lists the special's two videos by lid, and its title matches the
        // special tapped.
        assertEquals(List.of("1001", "1002"), lids(details));
        assertEquals("山城往事专题", details.titleText.getText().toString());
    }

    @Test
    public void likeCountsForALoggedInUserAndAsksALoggedOutOneToLogIn() {
        // typeCat and sVid are passed as strings, and setClassName gives the intent an explicit
        // component for the details screen.
        Intent intent = new Intent().putExtra("typeCat", "0").putExtra("sVid", "2");
        SpecialDetailsActivity details = screens.open(SpecialDetailsActivity.class,
                intent.setClassName("com.soldeza.ag", SpecialDetailsActivity.class.getName()));
        waitFor(() -> details.adapter.getData().size() == 1);
        assertEquals(List.of("1004"), lids(details));

        // Logged out, tapping the like button only shows the forLogin prompt.
        row(details.recyclerView, 0).findViewById(R.id.special_like_bingeWatching).performClick();
        idle();
        assertEquals(details.getString(R.string.forLogin), ShadowToast.getTextOfLatestToast());

        User user = State.findByPhone("13800000001");
        synchronized (State.class) {
            UserPrefs.setToken(State.login(user));
        }
        // Moving the main looper clock forward a second puts the next tap past the 800 ms gap that
        // taps need, so the second tap is let through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(details.recyclerView, 0).findViewById(R.id.special_like_bingeWatching).performClick();
        // The server stores a chase entry for the user: the list must grow to one item whose text
        // contains the quoted lid 1004.
        waitFor(() -> user.list("chase").size() == 1);
        waitFor(() -> "追剧成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.list("chase").get(0).toString().contains("\"1004\""));
    }

    private static List<String> lids(SpecialDetailsActivity details) {
        List<String> lids = new ArrayList<>();
        for (SpecialDetailsEntity v : details.adapter.getData()) {
            lids.add(v.getLid());
        }
        return lids;
    }

    /** The row view at the position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the wait
        // comes first and the holder is then read again.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
