/*
 * Shows one type of the user's goods as a paged list and lets the user remove entries or add a
 * picture as new goods. Page loads go through the base presenter: loadData fetches page 1,
 * clearReloading fetches the current page, and onSuccess flags each item by its type before
 * handing it on. The base presenter's data array is shared by every callback here. Each change
 * builds a new array, assigns it to data, and pushes it to the view if one is attached.
 * onItemAction sends an item to one of three removal requests based on that item's type.
 * uploadFile first gets an upload token, then sends the file to Qiniu, then registers the stored
 * key as album goods.
 */
package com.tordelix.collocation.views.goods;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.MyGoods;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddGoodsMyPresenter extends MvpLceLoadPresenter<MvpLceLoadView<MyGoods[]>, MyGoods[]> {

    /**
     * Sent with every page request in loadData and clearReloading, so the server decides which
     * goods come back.
     */
    private MyGoods.GoodsType goodsType;

    /**
     * Package-private flag. The upload's cancellation signal polls it. When it is true the upload
     * is aborted and the completion handler does nothing.
     */
    boolean canceled;

    public AddGoodsMyPresenter(MyGoods.GoodsType goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Shows a blocking loading state and asks the server to delete one album item. On success, or
     * on error code 100, every local entry with the same id, source and sourceId is dropped. On
     * any other outcome the view gets back the unchanged list.
     */
    private void deleteGoods(final MyGoods goods) {
        getView().showLoading("", false);
        Request req = GoodsAPI.deleteMyGoods(goods.getId(), new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult emptyResult) {
                List<MyGoods> mGoods = new ArrayList<>();
                for (final MyGoods g : data) {
                    // An entry is kept unless all three fields match, so an entry with the same id
                    // but a different source stays.
                    if (!TextUtils.equals(goods.getId(), g.getId()) ||
                            !TextUtils.equals(goods.getSource(), g.getSource()) ||
                            !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                        mGoods.add(g);
                    }
                }

                // The array is sized to the kept count, so toArray fills it in place and data ends
                // up holding exactly the kept entries.
                data = new MyGoods[mGoods.size()];
                mGoods.toArray(data);

                // The reply can arrive after the view has detached. data is already updated by
                // then, so the change is not lost.
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setData(data);
                }
            }

            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    // Pushes the unchanged list back so the view leaves any pending state for the
                    // item.
                    getView().setData(data);
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.error_unknown));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // code 100 drops the goods from the local list and refreshes the view
                if (code == 100) {
                    List<MyGoods> mGoods = new ArrayList<>();
                    for (final MyGoods g : data) {
                        if (!TextUtils.equals(goods.getId(), g.getId()) ||
                                !TextUtils.equals(goods.getSource(), g.getSource()) ||
                                !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                            mGoods.add(g);
                        }
                    }

                    data = new MyGoods[mGoods.size()];
                    mGoods.toArray(data);

                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().setData(data);
                    }
                } else if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();
                    // A code of -1 becomes a NetworkError so the view can show its network error
                    // state. Any other code shows the server's message text.
                    if (code == -1) {
                        getView().showError(new NetworkError());
                    } else {
                        getView().showMessage(msg);
                    }
                }
            }
        });
        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Registers the key of a file already uploaded as new album goods. It relies on the loading
     * state that startUpload showed and hides it on every outcome.
     */
    private void addUploadedGoods(String fileKey) {
        Request req = GoodsAPI.postAlbumGoods(fileKey, new RequestCallback<MyGoods>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.error_unknown));
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onSuccess(MyGoods goods) {
                // Puts the new goods first. For example, with 3 entries a 4-slot array gets the
                // new item at index 0 and the old ones at 1 to 3.
                MyGoods[] mGoods = new MyGoods[data.length + 1];
                mGoods[0] = goods;
                for (int i = 0; i < data.length; i ++) {
                    mGoods[i + 1] = data[i];
                }
                data = mGoods;

                if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();
                }
            }
        });
        // No retry policy is set here, so the request keeps whatever GoodsAPI.postAlbumGoods gave
        // it.
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Same flow as deleteGoods, but it clears the collected state by source and sourceId. On
     * success or code 100 it also sets the application-wide collection-changed flag.
     */
    private void uncollectGoods(final MyGoods goods) {
        getView().showLoading("", false);
        Request req = GoodsAPI.setGoodsCollected(goods.getSource(), goods.getSourceId(), false,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult emptyResult) {
                        // The flag is set before the view check, so other screens learn of the
                        // change even when this view has detached.
                        TordeLixApplication.getInstance().setGoodsCollectionChanged(true);

                        List<MyGoods> mGoods = new ArrayList<>();
                        for (final MyGoods g : data) {
                            if (!TextUtils.equals(goods.getId(), g.getId()) ||
                                    !TextUtils.equals(goods.getSource(), g.getSource()) ||
                                    !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                                mGoods.add(g);
                            }
                        }

                        data = new MyGoods[mGoods.size()];
                        mGoods.toArray(data);

                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().setData(data);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isViewAttached()) {
                            getView().setData(data);
                            getView().hideLoading();
                            getView().showMessage(getView().getContext().getString(R.string.error_unknown));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (code == 100) {
                            TordeLixApplication.getInstance().setGoodsCollectionChanged(true);

                            List<MyGoods> mGoods = new ArrayList<>();
                            for (final MyGoods g : data) {
                                if (!TextUtils.equals(goods.getId(), g.getId()) ||
                                        !TextUtils.equals(goods.getSource(), g.getSource()) ||
                                        !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                                    mGoods.add(g);
                                }
                            }

                            data = new MyGoods[mGoods.size()];
                            mGoods.toArray(data);

                            if (isViewAttached()) {
                                getView().hideLoading();
                                getView().setData(data);
                            }
                        } else if (isViewAttached()) {
                            getView().setData(data);
                            getView().hideLoading();
                            if (code == -1) {
                                getView().showError(new NetworkError());
                            } else {
                                getView().showMessage(msg);
                            }
                        }
                    }
                });
        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Runs in two steps. A token request returns a key and a token, then UploadManager sends the
     * file under that key. Only a successful upload leads to addUploadedGoods, and that call is
     * what hides the loading state.
     */
    private void startUpload(final File file) {
        getView().showLoading("", true);

        Request req = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.error_unknown));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onSuccess(QiniuToken qiniuToken) {
                // If the view detached while the token was being fetched, no upload starts.
                if (isViewAttached()) {
                    // Files over 512 KB go in 256 KB chunks. Connecting may take 10 seconds and
                    // the response 60 seconds. No recorder is set, so an interrupted chunked
                    // upload leaves no saved record to resume from.
                    Configuration config = new Configuration.Builder()
                            .chunkSize(256 * 1024)
                            .putThreshhold(512 * 1024)
                            .connectTimeout(10)
                            .responseTimeout(60)
                            .recorder(null).zone(UrlBuilder.uploadZone())
                            .build();

                    // The key comes from the token response and is final so the completion handler
                    // can register it.
                    final String key = qiniuToken.getKey();
                    String token = qiniuToken.getToken();

                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String k, ResponseInfo responseInfo, JSONObject response) {
                            // Once canceled, the result is ignored and the loading state is left
                            // as it is.
                            if (!canceled) {
                                if (responseInfo.isOK()) {
                                    addUploadedGoods(key);
                                } else if (isViewAttached()) {
                                    getView().hideLoading();
                                    getView().showMessage(getView().getContext().getString(R.string.error_unknown));
                                }
                            }
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String k, double v) {
                        }
                    }, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return canceled;
                        }
                    }));
                }
            }
        });
        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Same flow as uncollectGoods, but it clears the closet state. On success or code 100 it sets
     * the closet-changed flag and posts a sticky ClosetChangedEvent, so subscribers that register
     * later still receive it.
     */
    private void removeFromWardrobe(final MyGoods goods) {
        getView().showLoading("", false);
        Request req = GoodsAPI.setClosetGoodsAdded(goods.getSource(), goods.getSourceId(), false,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure() {
                        if (isViewAttached()) {
                            getView().setData(data);
                            getView().hideLoading();
                            getView().showMessage(getView().getContext().getString(R.string.error_unknown));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Code 100 is handled exactly like success: the flag and event are set and
                        // the entry is removed.
                        if (code == 100) {
                            TordeLixApplication.getInstance().setClosetChanged(true);
                            EventBus.getDefault().postSticky(new ClosetChangedEvent());

                            List<MyGoods> mGoods = new ArrayList<>();
                            for (final MyGoods g : data) {
                                if (!TextUtils.equals(goods.getId(), g.getId()) ||
                                        !TextUtils.equals(goods.getSource(), g.getSource()) ||
                                        !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                                    mGoods.add(g);
                                }
                            }

                            data = new MyGoods[mGoods.size()];
                            mGoods.toArray(data);

                            if (isViewAttached()) {
                                getView().hideLoading();
                                getView().setData(data);
                            }
                        } else if (isViewAttached()) {
                            getView().setData(data);
                            getView().hideLoading();
                            if (code == -1) {
                                getView().showError(new NetworkError());
                            } else {
                                getView().showMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult emptyResult) {
                        TordeLixApplication.getInstance().setClosetChanged(true);
                        EventBus.getDefault().postSticky(new ClosetChangedEvent());

                        List<MyGoods> mGoods = new ArrayList<>();
                        for (final MyGoods g : data) {
                            if (!TextUtils.equals(goods.getId(), g.getId()) ||
                                    !TextUtils.equals(goods.getSource(), g.getSource()) ||
                                    !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                                mGoods.add(g);
                            }
                        }

                        data = new MyGoods[mGoods.size()];
                        mGoods.toArray(data);

                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().setData(data);
                        }
                    }
                });
        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     *
     * @param i  目标Item位置
     */
    public void onItemAction(int i) {
        // An out-of-range position does nothing, with no message.
        if (i < 0  || i >= data.length) {
            return;
        }

        final MyGoods goods = data[i];
        // A null type does nothing. Types other than ALBUM, COLLECT and WARDROBE reach the default
        // branch and also do nothing.
        if (goods.getGoodsType() == null) {
            return;
        }
        switch (goods.getGoodsType()) {
            case ALBUM:
                deleteGoods(goods);
                break;
            case COLLECT:
                uncollectGoods(goods);
                break;
            case WARDROBE:
                removeFromWardrobe(goods);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the list after a goods item's state changed elsewhere. A COLLECT entry with the same
     * source and sourceId stays only while the goods is still collected, and takes its wardrobe
     * flag. A WARDROBE entry stays only while the goods is still in the wardrobe, and takes its
     * collect flag. Other entries stay unchanged. For example, a COLLECT entry for a goods whose
     * isCollect is now false is dropped and the view refreshes.
     */
    public void syncGoodsState(Goods goods) {
        List<MyGoods> mGoods = new ArrayList<>();
        boolean hasSync = false;
        for (MyGoods g : data) {
            if (TextUtils.equals(g.getSource(), goods.getSource()) &&
                TextUtils.equals(g.getSourceId(), goods.getSourceId())) {

                if (MyGoods.GoodsType.COLLECT == g.getGoodsType()) {
                    hasSync = true;
                    if (goods.isCollect()) {
                        g.setWardrobe(goods.isWardrobe());
                        mGoods.add(g);
                    }
                } else if (MyGoods.GoodsType.WARDROBE == g.getGoodsType()) {
                    hasSync = true;
                    if (goods.isWardrobe()) {
                        g.setCollect(goods.isCollect());
                        mGoods.add(g);
                    }
                } else {
                    mGoods.add(g);
                }
            } else {
                mGoods.add(g);
            }
        }

        // The list is replaced and the view refreshed when a matching entry was updated or dropped.
        if (hasSync) {
            data = new MyGoods[mGoods.size()];
            mGoods.toArray(data);

            // The view is called without an isViewAttached check, so this method must run while
            // the view is attached.
            getView().setData(data);
        }
    }

    /**
     * 上传文件
     *
     * @param file 待上传的文件
     */
    public void uploadFile(File file) {
        // Public entry point for adding a picture. The token request, upload and registration all
        // follow from this call.
        startUpload(file);
    }

    @Override
    public void onSuccess(MyGoods[] data) {
        for (MyGoods g : data) {
            if (g.getGoodsType() != null) {
                switch (g.getGoodsType()) {
                    case ALBUM:
                        g.setInAlbum(true);
                        break;
                    case COLLECT:
                        g.setInAlbum(false);
                        g.setCollect(true);
                        break;
                    case WARDROBE:
                        g.setInAlbum(false);
                        g.setWardrobe(true);
                        break;
                    default:
                        g.setInAlbum(false);
                        break;
                }
            }
        }
        super.onSuccess(data);
    }

    @Override
    protected MyGoods[] mergeData(MyGoods[] oldGoods, MyGoods[] newGoods) {
        List<MyGoods> mGoods = new ArrayList<>();
        if (oldGoods != null) mGoods.addAll(Arrays.asList(oldGoods));
        if (newGoods != null) mGoods.addAll(Arrays.asList(newGoods));

        MyGoods[] goods = new MyGoods[mGoods.size()];
        return mGoods.toArray(goods);
    }

    @Override
    public void loadData() {
        // The base call runs first, then page 1 is requested with this presenter as the callback.
        super.loadData();
        Request req = GoodsAPI.fetchMyGoods(goodsType, 1, this);
        execute(req);
    }

    @Override
    protected boolean checkLastPage(MyGoods[] data) {
        return isEmptyGoods(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Requests the page number the base presenter holds in page, not page 1.
        Request req = GoodsAPI.fetchMyGoods(goodsType, page, this);
        execute(req);
    }


    /**
     * Treats null and zero length the same.
     */
    protected boolean isEmptyGoods(MyGoods[] data){
        return data == null || data.length == 0;
    }
}
