package com.tordelix.collocation.views.closet;

import com.qiniu.android.storage.UpCancellationSignal;

class ClosetGoodsPresenter$2$3 implements UpCancellationSignal {
    final ClosetGoodsPresenter$2 callback;

    ClosetGoodsPresenter$2$3(ClosetGoodsPresenter$2 callback) {
        this.callback = callback;
    }

    /**
     * Reports the presenter's cancelled flag, so calling cancel() stops the upload in progress.
     */
    @Override
    public boolean isCancelled() {
        return this.callback.presenter.cancelled;
    }
}
