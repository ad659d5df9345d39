/*
 * Adds a loading footer to a ListView, StaggeredGridView or HeaderFooterGridView and, as its
 * scroll listener, asks for more data when a scroll-state change finds the last visible position
 * within triggerOffset of the end. A state field (normal, loading, end, hidden) drives both gating
 * and footer display: the normal state shows a hint, loading shows an animated progress view, the
 * end state shows end text, and hidden removes the footer. loadMore fires only in the normal
 * state, switches to loading and then calls the OnLoadListener; the caller answers with resetLoad,
 * setLoadEnd or hideFooter. Scroll events are passed on to listeners added with
 * addOnScrollListener.
 */
package com.tordelix.collocation.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class LoadListViewProxy implements AbsListView.OnScrollListener {

    private OnLoadListener loadListener;
    private View.OnClickListener clickListener;

    private static final int NORMAL = 0;
    private static final int LOADING = 1;
    private static final int LOAD_END = 2;
    /**
     * Footer gone; scroll checks still call loadMore, which does nothing outside NORMAL.
     */
    private static final int HIDE = 3;

    private int state;
    private View footerView;
    private ProgressView progressView;
    private TextView textView;
    private int triggerOffset = 0;
    /**
     * When non-null, replaces the default end string in setLoadEnd.
     */
    private String endText = null;

    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

    public LoadListViewProxy(ListView listView) {
        footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.list_load_footer, listView, false);
        progressView = (ProgressView) footerView.findViewById(R.id.pull_progress);
        textView = (TextView) footerView.findViewById(R.id.pull_text);
        footerView.setOnClickListener(new OnClickLoadListener());
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        measureView(footerView);
        // state starts at NORMAL (0), so this switches to HIDE; nothing loads until resetLoad or
        // showPullHint.
        hideFooter();
    }

    /**
     * Same steps as the ListView constructor, for a staggered grid.
     */
    public LoadListViewProxy(StaggeredGridView listView) {
        footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.list_load_footer, listView, false);
        progressView = (ProgressView) footerView.findViewById(R.id.pull_progress);
        textView = (TextView) footerView.findViewById(R.id.pull_text);
        footerView.setOnClickListener(new OnClickLoadListener());
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        measureView(footerView);
        hideFooter();
    }

    /**
     * Same steps again, for a grid that supports footers.
     */
    public LoadListViewProxy(HeaderFooterGridView listView) {
        footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.list_load_footer, listView, false);
        progressView = (ProgressView) footerView.findViewById(R.id.pull_progress);
        textView = (TextView) footerView.findViewById(R.id.pull_text);
        footerView.setOnClickListener(new OnClickLoadListener());
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        measureView(footerView);
        hideFooter();
    }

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
        progressView.setVisibility(View.VISIBLE);
        // The animation is started and stopped together with the progress view's visibility so it
        // does not run while hidden.
        progressView.startAnimation();
        textView.setText(R.string.pull_text_doing);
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

    public void setTriggerOffset(int offset) {
        this.triggerOffset = offset;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Keeps the end state once reached; only showPullHint or hideFooter called directly leave it.
     */
    public void resetLoad() {
        if (state == LOAD_END) return;
        showPullHint();
    }

    /**
     * Applies in any state, including during a load.
     */
    public void setLoadEnd() {
        state = LOAD_END;
        footerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        if (endText != null) {
            textView.setText(endText);
        } else {
            textView.setText(R.string.pull_text_end);
        }
    }

    public void hideFooter() {
        // Ignored while a load is running.
        if (state == LOADING) return;
        state = HIDE;
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        footerView.setVisibility(View.GONE);
    }

    public void showPullHint() {
        // Already NORMAL: returns without touching the footer.
        if (state == NORMAL) return;
        state = NORMAL;
        footerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        textView.setText(R.string.pull_text_hint);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view != null && state != LOAD_END) {
            // Example: with 20 items and triggerOffset 2, a load starts once the last visible
            // position is 17 or more.
            if (view.getLastVisiblePosition() >= view.getCount() - 1 - triggerOffset) {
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
            // A footer click loads only in the normal state; otherwise it goes to clickListener
            // when one is set.
            if (state == NORMAL) {
                loadMore();
            } else if (clickListener != null) {
                clickListener.onClick(footerView);
            }
        }
    }
}
