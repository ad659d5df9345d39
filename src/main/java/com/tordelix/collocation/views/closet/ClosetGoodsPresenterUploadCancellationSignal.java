/*
 * Lets the upload SDK poll whether to stop. It reports the presenter's cancelled flag, which
 * cancel() sets and addImage clears.
 */
package com.tordelix.collocation.views.closet;

import com.qiniu.android.storage.UpCancellationSignal;

class ClosetGoodsPresenterUploadCancellationSignal implements UpCancellationSignal {
    final ClosetGoodsPresenterTokenCallback callback;

    ClosetGoodsPresenterUploadCancellationSignal(ClosetGoodsPresenterTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isCancelled() {
        return this.callback.presenter.cancelled;
    }
}
