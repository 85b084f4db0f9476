package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * The activity's side of its {@link SupportFragmentCallbacks} fragments: it loads several root
 * fragments into one container, switches which one is shown, hands the back key to the shown
 * fragment and keeps the transaction animator.
 */
public class FragmentDelegate {

    private final FragmentActivity activity;
    private FragmentAnimator animator;

    public FragmentDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /**
     * The animator fragment transactions start with: none.
     */
    public FragmentAnimator getDefaultAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getAnimator() {
        if (animator == null) {
            animator = getDefaultAnimator();
        }
        return animator;
    }

    /**
     * Touches are not held back: no transition is ever left running.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The shown fragments may take the back key; else the fragment back stack is popped, else the
     * activity ends.
     */
    public void onBackPressed() {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SupportFragmentCallbacks && fragment.isVisible()
                    && ((SupportFragmentCallbacks) fragment).onBackPressed()) {
                return;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * Adds every fragment to the container, tagged with its class name, and shows only the one at
     * {@code showPosition}.
     */
    public void loadFragments(int containerId, int showPosition, SupportFragmentCallbacks... fragments) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows {@code show} and hides {@code hide}.
     */
    public void startFragment(SupportFragmentCallbacks show, SupportFragmentCallbacks hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.show((Fragment) show);
        if (hide != null) {
            transaction.hide((Fragment) hide);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The activity is in front again: its shown fragments become visible.
     */
    public void onSupportVisible() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof SupportFragmentCallbacks && !fragment.isHidden()) {
                ((SupportFragmentCallbacks) fragment).getSupportDelegate().onResume();
            }
        }
    }
}
