/*
 * Opens the home tab, the search screen and the filter screen through the Screens rule, against
 * the server run by the Backend rule, and checks which video lids each list shows. The lists fill
 * asynchronously, so each check polls the adapter while moving the looper clock. awaitEquals
 * repeats the comparison after a timeout, so a failure reports the last list seen.
 */
package com.soldeza.ag.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.soldeza.ag.Screens.online;

import android.content.Intent;
import android.view.View;

import com.soldeza.ag.Backend;
import com.soldeza.ag.Screens;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.home.activity.AllClassifyActivity;
import com.soldeza.ag.home.activity.SearchActivity;
import com.soldeza.ag.home.entity.HomeColumnEntity;
import com.soldeza.ag.home.entity.RecommendEntity;
import com.soldeza.ag.home.entity.SearchBean;
import com.soldeza.ag.home.entity.VideoEntity;
import com.soldeza.ag.home.fragment.AllClassifyVideoFragment;
import com.soldeza.ag.home.fragment.HomeColumnFragment;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import unnamed.SearchHistoryManager;

/** The home tab, search and the filter screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final Screens screens = new Screens();

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // the device's network reaches the internet (the screens check before they load)
        online();
    }

    @Test
    public void homeTabShowsTheChannelsAndAPageOfVideos() {
        MainActivity main = screens.open(MainActivity.class, null);
        // The home fragment is the first in the main activity's array; its tab adapter is set only
        // once the channel data has loaded, hence the wait.
        HomeFragment home = (HomeFragment) main.fragments[0];
        waitFor(() -> home.tabAdapter != null);
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < home.tabAdapter.getCount(); i++) {
            channels.add(home.tabAdapter.getPageTitle(i).toString());
        }
        // Titles in tab order, exactly as the server sends them.
        assertEquals(List.of("推荐", "电视剧", "电影", "动漫", "综艺"), channels);
        HomeColumnFragment page = (HomeColumnFragment) home.tabAdapter.getItem(0);
        waitFor(() -> page.adapter != null && page.adapter.getData().size() > 0);
        HomeColumnEntity first = page.adapter.getData().get(0);
        assertEquals("热播推荐", first.getTitle());
        List<String> lids = new ArrayList<>();
        for (VideoEntity v : first.getList()) {
            lids.add(v.getLid());
        }
        // The first column keeps the server's order, not lid order.
        assertEquals(List.of("1002", "1001", "1003", "1004", "1005"), lids);
    }

    @Test
    public void searchListsTheMatchesPageByPageAndANewKeywordStartsAtPageOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("mSearchEntrance", "首页推荐频道");
        SearchActivity search = screens.open(SearchActivity.class, intent);
        search.searchEdit.setText("town");
        search.searchButton.performClick();
        // The first page holds two matches; autoLoadMore fetches the next page and appends 1004
        // after them.
        awaitEquals(List.of("1001", "1002"), () -> lids(search));
        search.refreshLayout.autoLoadMore();
        awaitEquals(List.of("1001", "1002", "1004"), () -> lids(search));

        search.searchEdit.setText("远航");
        search.searchButton.performClick();
        awaitEquals(List.of("1003"), () -> lids(search));
        // A new keyword resets paging to page 1 and replaces the list instead of appending to it.
        assertEquals(1, search.page);
        List<String> history = new ArrayList<>();
        for (SearchBean b : search.historyList) {
            history.add(b.getContent());
        }
        // The newest keyword comes first in the history.
        assertEquals(List.of("远航", "town"), history);
    }

    @Test
    public void aKeywordWithoutMatchShowsTheEmptyLayout() {
        SearchActivity search = screens.open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search.searchEdit.setText("没有这部片");
        search.searchButton.performClick();
        // The empty layout turns visible once the search returns no match.
        waitFor(() -> search.emptyLayout.getVisibility() == View.VISIBLE);
        assertTrue(search.searchAdapter.getData().isEmpty());
    }

    @Test
    public void aBlankKeywordIsRefusedAndClearEmptiesTheHistory() {
        SearchActivity search = screens.open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // The size is taken first, so the check below shows the refused keyword added nothing.
        int before = SearchHistoryManager.getInstance().getHistory().size();
        search.searchEdit.setText("  ");
        search.searchButton.performClick();
        // A keyword of spaces only is refused with a toast, matched against the screen's own
        // string resource.
        waitFor(() -> search.getString(R.string.searchactivity_please_input_search_content).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, SearchHistoryManager.getInstance().getHistory().size());

        search.searchEdit.setText("远航");
        search.searchButton.performClick();
        awaitEquals(List.of("1003"), () -> lids(search));
        assertEquals("远航", SearchHistoryManager.getInstance().getHistory().get(0).getContent());
        search.findViewById(R.id.home_search_clear).performClick();
        // Clear empties both the screen's list and the history stored by SearchHistoryManager.
        assertTrue(search.historyList.isEmpty());
        assertTrue(SearchHistoryManager.getInstance().getHistory().isEmpty());
    }

    @Test
    public void aFilterChoiceChangesTheList() {
        AllClassifyActivity filter = screens.open(AllClassifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllClassifyActivity.class));
        AllClassifyVideoFragment videos = (AllClassifyVideoFragment) filter.fragments[0];
        // newest first, two a page
        awaitEquals(List.of("1005", "1003"), () -> filterLids(videos));
        // Tab 3 is checked by its text, tying the list change below to that category.
        filter.typeTab.getTabAt(3).view.performClick();
        assertEquals("动漫", filter.typeTab.getTabAt(3).getText().toString());
        awaitEquals(List.of("1004"), () -> filterLids(videos));
    }

    private static List<String> lids(SearchActivity search) {
        List<String> lids = new ArrayList<>();
        for (SpecialDetailsEntity v : search.searchAdapter.getData()) {
            lids.add(v.getLid());
        }
        return lids;
    }

    private static List<String> filterLids(AllClassifyVideoFragment videos) {
        List<String> lids = new ArrayList<>();
        for (RecommendEntity r : videos.adapter.getData()) {
            // Each filter row wraps its video in getList(), whose lid is collected.
            lids.add(r.getList().getLid());
        }
        return lids;
    }

    private static void awaitEquals(Object expected, Supplier<Object> actual) {
        try {
            waitFor(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            // After a timeout the comparison runs once more, so the failure shows the expected and
            // actual lists along with the timeout message.
            assertEquals(e.getMessage(), expected, actual.get());
        }
    }

    /** Waits as Screens.waitFor does, the clock moving 100 ms a round. */
    private static void waitFor(BooleanSupplier condition) {
        Screens.waitFor(condition, Duration.ofMillis(100));
    }
}
