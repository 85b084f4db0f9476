package unnamed;

import java.util.List;

/**
 * Called when permissions were denied for good ("don't ask again"), so only the system settings
 * can grant them.
 */
public interface SettingsRequestCallback {
    void onGoSettings(SettingsRequestScope scope, List<String> permissions);
}
