/*
 * Single-method callback that hands a SharedPreferences instance to its receiver.
 */
package unnamed;

import android.content.SharedPreferences;

public interface PrefsListener {
    void onPrefsLoaded(SharedPreferences sharedPreferences);
}
