package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Finds the fragments that {@link FragmentDelegate#loadFragments} added.
 */
public class FragmentUtils {

    /**
     * The fragment of exactly this class in the manager (it is tagged with its class name), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends SupportFragmentCallbacks> T findFragment(FragmentManager manager, Class<T> fragmentClass) {
        Fragment fragment = manager.findFragmentByTag(fragmentClass.getName());
        if (fragment == null) {
            for (Fragment f : manager.getFragments()) {
                if (f.getClass() == fragmentClass) {
                    fragment = f;
                    break;
                }
            }
        }
        return (T) fragment;
    }
}
