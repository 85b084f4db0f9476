package unnamed;

import java.util.List;

/**
 * Called when the user denied permissions that the system still lets the app ask for again, so
 * the app can explain why it needs them.
 */
public interface ExplainRequestCallback {
    void onExplain(ExplainRequestScope scope, List<String> permissions);
}
