/*
 * Paging presenter that folds each page into the accumulated data through mergeData. It tracks the
 * next page number and whether the last page was reached, then tells the view to show a load-more
 * button or a no-more-data state. loadData only sets the reloading flag. A subclass's loadData is
 * expected to call super and then issue its request, and to call clearReloading before fetching
 * further pages. While the flag stays set, every success discards earlier pages.
 */
package com.tordelix.collocation.mvp;

public abstract class MvpLceLoadPresenter<V extends MvpLceLoadView<M>, M> extends MvpLcePresenter<V, M> {

    private boolean reloading = false;
    /**
     * The number of the next page to request. It starts at 1 and grows after every page that is
     * not the last.
     */
    protected int page = 1;
    protected boolean lastPage = false;

    protected abstract boolean checkLastPage(M newData);

    protected abstract M mergeData(M oldData, M newData);

    @Override
    public void onFailure() {
        super.onFailure();
        if (isViewAttached()) {
            // Brings the load-more button back so the user can retry the failed page.
            getView().showLoadMoreButton();
        }
    }

    @Override
    public void onError(int code, String message) {
        super.onError(code, message);
        if (isViewAttached()) {
            getView().showLoadMoreButton();
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // On re-attach with data, the footer state is restored after the base class redisplays the
        // content.
        if (data != null) {
            if (lastPage) {
                view.showNoMoreData();
            } else {
                view.showLoadMoreButton();
            }
        }
    }

    @Override
    public void onSuccess(M newData) {
        // Does not call super.onSuccess, so it clears the loading flag and stores the data itself.
        loading = false;
        if (reloading) {
            // A reload throws away the accumulated pages and restarts numbering, so mergeData
            // receives null as the old data.
            data = null;
            page = 1;
        }
        data = mergeData(data, newData);
        // Example: a reload where page 1 is not last gives data = mergeData(null, page1) and page
        // = 2. The next success, after clearReloading, appends page 2 and, if that page is last,
        // sets lastPage and leaves page at 2.
        if (isLastPage(newData)) {
            lastPage = true;
        } else {
            lastPage = false;
            page++;
        }
        if (isViewAttached()) {
            getView().setData(data);
            getView().showContent();
            if (lastPage) {
                getView().showNoMoreData();
            } else {
                getView().showLoadMoreButton();
            }
        }
    }

    @Override
    public void destroyView(boolean retain) {
        if (isViewAttached()) {
            // Resets the footer to the load-more state before the view reference is dropped.
            getView().showLoadMoreButton();
        }
        super.destroyView(retain);
    }

    @Override
    public void loadData() {
        // Only flags the next success as a fresh first page. Subclasses issue the actual request.
        reloading = true;
    }

    protected boolean isLastPage(M newData) {
        // Overridable hook, which by default defers to checkLastPage.
        return checkLastPage(newData);
    }

    public void clearReloading() {
        reloading = false;
    }
}
