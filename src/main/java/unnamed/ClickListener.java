package unnamed;

import android.view.View;

/**
 * A click listener for the app's row views (LinearView).
 */
public interface ClickListener extends View.OnClickListener {
}
