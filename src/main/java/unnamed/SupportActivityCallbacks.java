package unnamed;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity that hosts {@link SupportFragmentCallbacks} fragments through a
 * {@link FragmentDelegate}.
 */
public interface SupportActivityCallbacks {

    FragmentDelegate getSupportDelegate();

    /**
     * The animator the activity's fragment transactions start with.
     */
    FragmentAnimator onCreateAnimator();

    /**
     * The animator in use now.
     */
    FragmentAnimator getAnimator();

    /**
     * The activity's fragments become visible to the user again.
     */
    void onEnterSupport();
}
