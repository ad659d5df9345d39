/*
 * Second step of an image add: once an upload token arrives, uploads the edited image file with
 * that token and key. Progress goes to an upload progress handler. Cancellation is polled through
 * a signal that reads the presenter's cancelled flag. Completion hands the key on to
 * fetchGoodsFromSource. Token errors and network failures only hide loading and show a message.
 */
package com.tordelix.collocation.views.closet;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.model.QiniuToken;

import java.io.File;
import com.tordelix.collocation.R;

class ClosetGoodsPresenterTokenCallback implements RequestCallback<QiniuToken> {
    final ClosetGoodsPresenter presenter;
    final File file;

    ClosetGoodsPresenterTokenCallback(ClosetGoodsPresenter presenter, File file) {
        this.presenter = presenter;
        this.file = file;
    }

    @Override
    public void onError(int code, String message) {
        if (!this.presenter.isViewAttached())
            return;
        this.presenter.getView().hideLoading();
        this.presenter.getView().showMessage(message);
    }

    @Override
    public void onFailure() {
        if (!this.presenter.isViewAttached())
            return;
        this.presenter.getView().hideLoading();
        this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
    }

    @Override
    public void onSuccess(QiniuToken qiniuToken) {
        // With no view attached the upload is never started, and loading stays as it was.
        if (!this.presenter.isViewAttached())
            return;

        // Chunk size is 256 * 1024 = 262,144 bytes and the put threshold 512 * 1024 = 524,288
        // bytes. The upload zone comes from UrlBuilder.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(null).zone(UrlBuilder.uploadZone())
                .build();
        // Captured here so the completion handler forwards this key, not the key argument the SDK
        // reports.
        final String key = qiniuToken.getKey();
        String token = qiniuToken.getToken();

        // A new UploadManager is built on each token success, so this configuration applies to
        // this one file.
        UploadManager uploadManager=new UploadManager(config);
        uploadManager.put(this.file, key, token,
                new ClosetGoodsPresenterUploadCompletionHandler(this, key),
                new UploadOptions(null, null, false, new ClosetGoodsPresenterUploadProgressHandler(this),
                        new ClosetGoodsPresenterUploadCancellationSignal(this)));
    }
}
