package com.tordelix.collocation.views.closet;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class ClosetGoodsPresenterUploadCompletionHandler implements UpCompletionHandler {
    final ClosetGoodsPresenterTokenCallback callback;
    final String imageKey;

    ClosetGoodsPresenterUploadCompletionHandler(ClosetGoodsPresenterTokenCallback callback, String imageKey) {
        this.callback = callback;
        this.imageKey = imageKey;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Passes the upload key to fetchGoodsFromSource unless cancel() ran in the meantime. A
        // failed upload ends loading with the network failure message instead.
        if (this.callback.presenter.cancelled)
            return;
        if (info != null && info.isOK()) {
            this.callback.presenter.fetchGoodsFromSource(this.imageKey);
        } else {
            this.callback.onFailure();
        }
    }
}
