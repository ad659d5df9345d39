/*
 * Same load-more footer logic as the list proxy, for a RecyclerView. The footer view is inflated
 * here and handed out through getFooterView; the proxy does not add it to the RecyclerView itself.
 * On each scroll-state change it checks, only for a LinearLayoutManager, whether the last visible
 * item is within triggerOffset of the adapter's end, and calls loadMore, which fires only in the
 * normal state. The caller answers with resetLoad, setLoadEnd or hideFooter, and scroll callbacks
 * are passed on to listeners added with addOnScrollListener.
 */
package com.tordelix.collocation.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class LoadRecyclerViewProxy extends RecyclerView.OnScrollListener {

    private OnLoadListener loadListener;
    private View.OnClickListener clickListener;

    private static final int NORMAL = 0;
    private static final int LOADING = 1;
    private static final int LOAD_END = 2;
    private static final int HIDE = 3;

    private int state;
    private View footerView;
    private ProgressView progressView;
    private TextView textView;
    private int triggerOffset = 0;
    private String endText = null;

    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<RecyclerView.OnScrollListener>();

    public LoadRecyclerViewProxy(RecyclerView recyclerView) {
        footerView = LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.list_load_footer, recyclerView, false);
        progressView = (ProgressView) footerView.findViewById(R.id.pull_progress);
        textView = (TextView) footerView.findViewById(R.id.pull_text);
        footerView.setOnClickListener(new OnClickLoadListener());
        // Replaces any scroll listener already set; others must be added through
        // addOnScrollListener.
        recyclerView.setOnScrollListener(this);
        measureView(footerView);
        // state starts at NORMAL (0), so this switches to HIDE; nothing loads until resetLoad or
        // showPullHint.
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

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        super.onScrollStateChanged(recyclerView, scrollState);
        // Other layout managers skip the load check, but registered listeners are still notified.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // The adapter must be set by the time a scroll-state change arrives.
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            if (state != LOAD_END) {
                // Example: with 30 items and triggerOffset 5, a load starts once the last visible
                // position is 24 or more.
                if (lastVisibleItem >= totalItemCount - 1 - triggerOffset) {
                    loadMore();
                }
            }
        }
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(recyclerView, scrollState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only forwards; load checks happen on scroll-state changes, not on every scroll step.
        super.onScrolled(recyclerView, dx, dy);
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            listener.onScrolled(recyclerView, dx, dy);
        }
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
     * Applies in any state; endText, when set, replaces the default end string.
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

    /**
     * The adapter places this view as its last item; the proxy changes its contents and
     * visibility.
     */
    public View getFooterView() {
        return footerView;
    }

}
