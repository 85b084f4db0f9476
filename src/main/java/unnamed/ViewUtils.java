package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the first count item decorations of the list (all of them when count is the
     * decoration count).
     */
    public static void removeDecorations(RecyclerView recyclerView, int count) {
        for (int i = Math.min(count, recyclerView.getItemDecorationCount()) - 1; i >= 0; i--) {
            recyclerView.removeItemDecorationAt(i);
        }
    }
}
