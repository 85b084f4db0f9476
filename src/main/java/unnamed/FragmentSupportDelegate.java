package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The fragment's side of {@link SupportFragmentCallbacks}: it follows whether the fragment is
 * really visible to the user (resumed, not hidden, its parent fragment visible) and tells the
 * fragment: {@link SupportFragmentCallbacks#onLazyInitView()} the first time, then
 * {@link SupportFragmentCallbacks#onSupportVisible()} / {@link SupportFragmentCallbacks#onSupportInvisible()}
 * each time it becomes visible or invisible.
 */
public class FragmentSupportDelegate {

    private final Fragment fragment;
    private final SupportFragmentCallbacks support;
    private boolean visible;
    private boolean lazyInitDone;

    public <F extends Fragment & SupportFragmentCallbacks> FragmentSupportDelegate(F fragment) {
        this.fragment = fragment;
        this.support = fragment;
    }

    public boolean isSupportVisible() {
        return visible;
    }

    public void onCreate(Bundle savedInstanceState) {
        support.onCreateFragment(savedInstanceState);
    }

    public void onResume() {
        update();
    }

    public void onPause() {
        dispatch(false);
    }

    public void onHiddenChanged(boolean hidden) {
        update();
    }

    private void update() {
        Fragment parent = fragment.getParentFragment();
        boolean parentVisible = parent == null || (!parent.isHidden() && parent.isResumed());
        dispatch(fragment.isResumed() && !fragment.isHidden() && parentVisible);
    }

    private void dispatch(boolean nowVisible) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView();
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragmentCallbacks) {
                FragmentSupportDelegate delegate = ((SupportFragmentCallbacks) child).getSupportDelegate();
                if (nowVisible) {
                    delegate.update();
                } else {
                    delegate.dispatch(false);
                }
            }
        }
    }
}
