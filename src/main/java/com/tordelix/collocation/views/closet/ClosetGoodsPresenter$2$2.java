package com.tordelix.collocation.views.closet;

import com.qiniu.android.storage.UpProgressHandler;

class ClosetGoodsPresenter$2$2 implements UpProgressHandler {
    final ClosetGoodsPresenter$2 callback;

    ClosetGoodsPresenter$2$2(ClosetGoodsPresenter$2 callback) {
        this.callback = callback;
    }

    /**
     * Progress is ignored, so the loading indicator set in uploadImage stays unchanged.
     */
    @Override
    public void progress(String key, double percent) {
    }
}
