package unnamed;

import android.view.View;

/**
 * Callbacks for a view's creation, showing and dismissal, each given that view.
 */
public interface ViewLifecycleCallback {

    void onViewCreated(View view);

    void onViewShown(View view);

    void onViewDismissed(View view);
}
