/*
 * Walks a StatusLayoutManager through loading, an empty message, an error and back to content for
 * a view placed in a plain activity page, checking which status view is visible by the library's
 * ids after each step. attachTo takes a retry callback; here it counts calls, and one click on the
 * error view's retry button must count exactly one. The last check shows the manager wraps the
 * content in a frame that sits where the content was in the page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.rwxchina.basiclib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusLayoutManagerTest {

    @Test
    public void switchesBetweenLoadingEmptyErrorAndContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        View content = new View(activity);
        page.addView(content);
        activity.setContentView(page);
        // An array so the retry lambda can count.
        int[] retries = new int[1];
        StatusLayoutManager manager = new StatusLayoutManager(content);
        manager.attachTo(() -> retries[0]++);

        manager.setLoading(true);
        // Loading hides the content as INVISIBLE, not GONE, while the loading view shows.
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_loading_view).getVisibility());

        manager.showMessage("没有内容");
        // Each new state hides the previous status view as GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.status_loading_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_empty_view).getVisibility());
        assertEquals("没有内容", ((TextView) activity.findViewById(R.id.status_empty_text)).getText().toString());

        manager.showError();
        assertEquals(View.GONE, activity.findViewById(R.id.status_empty_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_error_view).getVisibility());
        activity.findViewById(R.id.status_error_retry).performClick();
        assertEquals(1, retries[0]);

        manager.showContent();
        // showContent makes the content visible again and hides the error view.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.status_error_view).getVisibility());
        // The content keeps its place in the page, inside the frame that holds the status views.
        assertSame(page, ((View) content.getParent()).getParent());
    }
}
