/*
 * Adds a loading header to the top of a ListView and, as its scroll listener, asks for more data
 * when a scroll-state change finds the first visible position at or above triggerPosition. A state
 * field (normal, loading, error, no more data) gates loading: loadMore only fires in the normal
 * state, where it switches to loading and shows the progress bar before calling the
 * OnLoadListener. The caller then reports the outcome through setLoadError, setNoMoreData or
 * reset. Scroll events are passed on to listeners added with addOnScrollListener, because the
 * proxy takes the list's scroll listener.
 */
package com.tordelix.collocation.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.List;

public class LoadHeaderViewProxy implements AbsListView.OnScrollListener {

    private OnLoadListener loadListener;
    private View.OnClickListener clickListener;

    private static final int NORMAL = 0;
    private static final int LOADING = 1;
    private static final int LOAD_ERROR = 2;
    private static final int NO_MORE_DATA = 3;

    private int state;
    private View headerView;
    private ProgressBar progressBar;
    private int triggerPosition = 0;
    private String emptyText = null;

    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

    public LoadHeaderViewProxy(ListView listView) {
        // Inflated against the list so the header gets layout params, but not attached here;
        // addHeaderView attaches it.
        headerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.list_load_header, listView, false);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        headerView.setOnClickListener(new OnClickLoadListener());
        // Added with no data object and as not selectable.
        listView.addHeaderView(headerView, null, false);
        // Replaces any scroll listener already set on the list; others must be added through
        // addOnScrollListener.
        listView.setOnScrollListener(this);
        measureView(headerView);
        // state starts at NORMAL (0), so this moves it to NO_MORE_DATA; nothing loads until reset
        // is called.
        setNoMoreData();
    }

    /**
     * Measures a detached view against a parent spec of zero; a positive layout height is used
     * exactly, otherwise the height is unspecified so the view takes its natural height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        state = LOADING;
    }

    public void loadMore() {
        if (state == NORMAL) {
            state = LOADING;
            showLoading();
            if (loadListener != null) {
                loadListener.onLoad();
            }
        }
    }

    public void setTriggerPosition(int position) {
        this.triggerPosition = position;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setLoadError() {
        state = LOAD_ERROR;
        progressBar.setVisibility(View.GONE);
    }

    public void setNoMoreData() {
        // Ignored while a load is running; that load has to end through reset or setLoadError
        // first.
        if (state == LOADING) return;
        state = NO_MORE_DATA;
        progressBar.setVisibility(View.GONE);
    }

    public void reset() {
        // Returning to NORMAL is what allows scroll and header clicks to trigger a load again.
        if (state == NORMAL) return;
        state = NORMAL;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The error state blocks automatic loading, but registered listeners still get the event.
        if (view != null && state != LOAD_ERROR) {
            // With the default triggerPosition 0, a load starts once the header's position 0 is
            // the first visible item.
            if (view.getFirstVisiblePosition() <= triggerPosition) {
                loadMore();
            }
        }
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private class OnClickLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A header click loads only in the normal state; in any other state the click goes to
            // clickListener when one is set.
            if (state == NORMAL) {
                loadMore();
            } else if (clickListener != null) {
                clickListener.onClick(headerView);
            }
        }
    }
}
