package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbenor.rwxchina.basiclib.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Shows a loading, empty or error view in place of a screen's content view, or the content itself.
 * On the first state shown the content view is wrapped, at its place in its parent, into a frame
 * that also holds the state views (a refresh layout around the content is wrapped as a whole).
 * The error view's "retry" goes to the {@link StatusRetryListener} it is attached to; taps on the
 * empty view, the error view and its "solution" link go to that listener when it is also a
 * {@link StatusActionListener}.
 */
public class StatusLayoutManager {

    private final View contentView;
    private final Context context;
    private FrameLayout container;
    private View target;
    private View loadingView;
    private View emptyView;
    private View customEmptyView;
    private View errorView;
    private int customEmptyLayout;
    private StatusRetryListener retryListener;

    public StatusLayoutManager(View contentView) {
        this.contentView = contentView;
        this.context = contentView.getContext();
    }

    public void attachTo(StatusRetryListener listener) {
        retryListener = listener;
    }

    /**
     * Makes {@code emptyLayout} the screen's empty view and shows it.
     */
    public void showState(int emptyLayout) {
        if (customEmptyLayout != emptyLayout && container() != null) {
            if (customEmptyView != null) {
                container.removeView(customEmptyView);
            }
            customEmptyLayout = emptyLayout;
            customEmptyView = addStateView(emptyLayout);
            customEmptyView.setOnClickListener(v -> onEmptyClicked());
        }
        show(customEmptyView);
    }

    public void setLoading(boolean loading) {
        if (!loading) {
            showContent();
            return;
        }
        if (loadingView == null && container() != null) {
            loadingView = addStateView(R.layout.layout_status_loading);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (customEmptyView != null) {
            show(customEmptyView);
        } else {
            showMessage(context.getString(R.string.status_empty));
        }
    }

    /**
     * The empty view with this text.
     */
    public void showMessage(String message) {
        View view = customEmptyView != null && customEmptyView.findViewById(R.id.status_empty_text) != null
                ? customEmptyView : defaultEmptyView();
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.status_empty_text))
                .setText(TextUtils.isEmpty(message) ? context.getString(R.string.status_empty) : message);
        show(view);
    }

    public void showError() {
        if (errorView == null && container() != null) {
            errorView = addStateView(R.layout.layout_status_error);
            errorView.setOnClickListener(v -> {
                if (retryListener instanceof StatusActionListener) {
                    ((StatusActionListener) retryListener).onStatusError();
                }
            });
            errorView.findViewById(R.id.status_error_retry).setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onStatusRetry();
                }
            });
            errorView.findViewById(R.id.status_error_solution).setOnClickListener(v -> {
                if (retryListener instanceof StatusActionListener) {
                    ((StatusActionListener) retryListener).openSolutionPage();
                }
            });
        }
        show(errorView);
    }

    /**
     * After a network check: without a connection the error view shows.
     */
    public void onNetworkChecked() {
        if (!NetworkInfoUtils.isNetworkConnected(context)) {
            showError();
        }
    }

    public void showContent() {
        show(null);
    }

    /**
     * Takes every state view away: the content shows.
     */
    public void clear() {
        showContent();
    }

    private View defaultEmptyView() {
        if (emptyView == null && container() != null) {
            emptyView = addStateView(R.layout.layout_status_empty);
            emptyView.setOnClickListener(v -> onEmptyClicked());
        }
        return emptyView;
    }

    private void onEmptyClicked() {
        if (retryListener instanceof StatusActionListener) {
            ((StatusActionListener) retryListener).onStatusEmpty();
        }
    }

    /**
     * Shows {@code state} over the content, or the content when it is null.
     */
    private void show(View state) {
        if (container == null) {
            if (state == null) {
                return;
            }
            if (container() == null) {
                return;
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != target) {
                child.setVisibility(child == state ? View.VISIBLE : View.GONE);
            }
        }
        target.setVisibility(state == null ? View.VISIBLE : View.INVISIBLE);
    }

    private View addStateView(int layout) {
        View view = LayoutInflater.from(context).inflate(layout, container, false);
        view.setVisibility(View.GONE);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The frame around the content, made on first use; null while the content has no parent.
     */
    private FrameLayout container() {
        if (container != null) {
            return container;
        }
        View view = contentView;
        ViewParent parent = view.getParent();
        while (parent instanceof RefreshLayout && parent.getParent() instanceof ViewGroup) {
            view = (View) parent;
            parent = view.getParent();
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        group.removeViewAt(index);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        group.addView(frame, index, params);
        target = view;
        container = frame;
        return frame;
    }
}
