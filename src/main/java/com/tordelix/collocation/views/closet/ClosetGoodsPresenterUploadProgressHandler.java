/*
 * Progress callback supplied with each image upload by ClosetGoodsPresenterTokenCallback. Progress
 * reports change no state.
 */
package com.tordelix.collocation.views.closet;

import com.qiniu.android.storage.UpProgressHandler;

class ClosetGoodsPresenterUploadProgressHandler implements UpProgressHandler {
    final ClosetGoodsPresenterTokenCallback callback;

    ClosetGoodsPresenterUploadProgressHandler(ClosetGoodsPresenterTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void progress(String key, double percent) {
    }
}
