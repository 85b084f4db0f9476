/*
 * Wraps a context so that getResources, getAssets and getTheme go through a replacement Resources
 * object built from the base context's resources. wrapContext hands out at most one live wrapper
 * per base context: it keeps weak references to created wrappers, clears dead ones, and reuses a
 * wrapper whose base is the same context. shouldWrapContext leaves a context unwrapped when it is
 * already a wrapper or its resources are already of either replacement type, which prevents double
 * wrapping.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.widget.g;
import androidx.appcompat.widget.h;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeContextWrapper extends ContextWrapper {
    public static final Object cacheLock = new Object();
    public static ArrayList<WeakReference<ThemeContextWrapper>> wrapperCache;
    public final Resources wrappedResources;
    public final Resources.Theme wrappedTheme;

    public ThemeContextWrapper(Context base) {
        super(base);
        // In this branch the wrapper gets its own theme, created from the new resources and seeded
        // with the base theme's attributes. In the other branch the theme stays null, and getTheme
        // and setTheme fall back to the base implementation.
        if (h.b()) {
            this.wrappedResources = new h(this, base.getResources());
            this.wrappedTheme = this.wrappedResources.newTheme();
            this.wrappedTheme.setTo(base.getTheme());
        } else {
            this.wrappedResources = new g(this, base.getResources());
            this.wrappedTheme = null;
        }

    }

    public static boolean shouldWrapContext(Context context) {
        // Apart from the type checks, wrapping happens below API 21, or on any level where h.b()
        // returns true.
        return !(context instanceof ThemeContextWrapper) && !(context.getResources() instanceof g) && !(context.getResources() instanceof h) && (Build.VERSION.SDK_INT < 21 || h.b());
    }

    public static Context wrapContext(Context context) {
        if (shouldWrapContext(context)) {
            synchronized (cacheLock) {
                if (wrapperCache == null) {
                    wrapperCache = new ArrayList();
                } else {
                    int i;
                    // Runs backwards so that removing an entry does not shift entries not yet
                    // checked; this prunes wrappers that have been garbage collected.
                    for (i = wrapperCache.size() - 1; i >= 0; --i) {
                        WeakReference<ThemeContextWrapper> ref = wrapperCache.get(i);
                        if (ref == null || ref.get() == null) {
                            wrapperCache.remove(i);
                        }
                    }

                    // Base contexts are compared by identity, so an equal but different context
                    // gets its own wrapper.
                    for (i = wrapperCache.size() - 1; i >= 0; --i) {
                        WeakReference<ThemeContextWrapper> ref = wrapperCache.get(i);
                        ThemeContextWrapper wrapper = ref != null ? ref.get() : null;
                        if (wrapper != null && wrapper.getBaseContext() == context) {
                            return wrapper;
                        }
                    }
                }

                ThemeContextWrapper wrapper = new ThemeContextWrapper(context);
                // The cache holds only a weak reference, so a wrapper the caller drops can be
                // collected and is pruned on a later call.
                wrapperCache.add(new WeakReference(wrapper));
                return wrapper;
            }
        } else {
            return context;
        }
    }

    public AssetManager getAssets() {
        return this.wrappedResources.getAssets();
    }

    public Resources getResources() {
        return this.wrappedResources;
    }

    public Resources.Theme getTheme() {
        // When the wrapper has its own theme, setTheme applies the style to it with force set to
        // true, and getTheme returns that theme instead of the base one.
        return this.wrappedTheme == null ? super.getTheme() : this.wrappedTheme;
    }

    public void setTheme(int resid) {
        if (this.wrappedTheme == null) {
            super.setTheme(resid);
        } else {
            this.wrappedTheme.applyStyle(resid, true);
        }

    }
}
