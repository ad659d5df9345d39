/*
 * Shows one closet category's goods in a grid and routes the user's add, open and delete actions
 * to a ClosetGoodsPresenter. The presenter is built from the same user and category extras. It
 * loads pages into setData, which refills the list the adapter was given and, on the first fill,
 * posts a delayed idle-scroll report to the load proxy. Adding runs through activity results: code
 * 100 returns goods from AddClosetGoodsActivity, while a gallery pick (102) passes through
 * ImageEditActivity (103) and the resulting file is uploaded by the presenter. Long-press deletion
 * is wired only when the viewer owns the closet.
 */
package com.tordelix.collocation.views.closet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.ClosetGoodsAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.add.ImageEditActivity;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.tordelix.collocation.R;

public class ClosetGoodsActivity extends MvpLceActivity<Goods[], MvpLceLoadView<Goods[]>, ClosetGoodsPresenter> implements MvpLceLoadView<Goods[]> {
    HeaderFooterGridView gridView;
    LoadListViewProxy loadProxy;
    /**
     * True when no user extra was given, or when its uid equals the logged-in user's uid. Decides
     * whether the long-press delete listener is installed.
     */
    private boolean isOwner;
    GoodsCategory category;
    ClosetGoodsAdapter adapter;
    /**
     * The same list object handed to the adapter in onCreate. updateGoods refills it in place
     * rather than replacing it.
     */
    private List<Goods> goodsList;

    /**
     * onCreate and createPresenter both read these extras back. A null user makes the viewer the
     * owner.
     */
    public static Intent createIntent(Context context, User user, GoodsCategory category) {
        Intent intent = new Intent(context, ClosetGoodsActivity.class);
        intent.putExtra("extra.user", user);
        intent.putExtra("extra.goods_category", category);
        return intent;
    }

    @Override
    public void setData(Goods[] data) {
        updateGoods(data);
    }

    /**
     * Replaces the whole grid content with results; it does not append. The presenter passes its
     * full merged array, not just one page.
     */
    public void updateGoods(Goods[] results) {
        // Read before the list is cleared, so it is true only when the grid held nothing before
        // this update.
        boolean isEmpty = adapter.getCount() == 0;
        goodsList.clear();
        Collections.addAll(goodsList, results);
        adapter.notifyDataSetChanged();
        if (isEmpty) {
            // report an idle scroll state once the first page has been laid out
            gridView.postDelayed(new ClosetGoodsActivityIdleScrollRunnable(this), 100);
        }
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.showPullHint();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
        loadProxy.hideFooter();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the result of AddClosetGoodsActivity, started from the right title button or grid
        // position 1. Returned goods are cast one by one and prepended by the presenter.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Parcelable[] arrays = data.getParcelableArrayExtra("extra.goodses");
                if (arrays != null) {
                    Goods[] goodses = new Goods[arrays.length];
                    for (int i = 0; i < arrays.length; i++) {
                        goodses[i] = (Goods) arrays[i];
                    }
                    presenter.addGoods(goodses);
                }
            }
        } else if (requestCode == 102) {
            // 102 is the gallery pick started from grid position 0. The picked URI is handed to
            // the image editor under code 103.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent editIntent = new Intent(ClosetGoodsActivity.this, ImageEditActivity.class);
                    editIntent.putExtra("extra.image_path", uri);
                    startActivityForResult(editIntent, 103);
                }
            }
        } else if (requestCode == 103) {
            // 103 returns the edited image's file path, which starts the token, upload and
            // album-goods chain in the presenter.
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("extra.image_path");
                File avatar = new File(path);
                presenter.addImage(avatar);
            }
        }
        // Runs after the local handling for every request code, so other codes still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Sets the presenter's cancelled flag. The upload's cancellation signal and completion
        // handler read that flag.
        presenter.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getParcelableExtra("extra.goods_category");
        User user = getIntent().getParcelableExtra("extra.user");
        User loginUser = TordeLixApplication.getInstance().getCurrentUser();
        // Example: no user extra gives true even when logged out. A user extra with uid "u1" while
        // logged out gives false.
        isOwner = user == null || (loginUser != null && TextUtils.equals(loginUser.getUid(), user.getUid()));
        setContentView(R.layout.activity_closet_goods);
        gridView = (HeaderFooterGridView) findViewById(R.id.gvGoods);

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);

        if (category != null) {
            setTitle(category.getName());
        }
        loadProxy = new LoadListViewProxy(this.gridView);
        loadProxy.setTriggerOffset(12);

        goodsList = new ArrayList<>();
        // Without a category the adapter gets an empty name and the title is left unset.
        adapter = new ClosetGoodsAdapter(getContext(), goodsList, category != null ? category.getName() : "");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ClosetGoodsActivityItemClickListener(this));
        if (isOwner) {
            gridView.setOnItemLongClickListener(new ClosetGoodsActivityItemLongClickListener(this));
        }
        loadProxy.setOnLoadListener(new ClosetGoodsActivityLoadListener(this));
    }

    @Override
    protected void onRightButtonClicked() {
        Intent intent = new Intent(getContext(), AddClosetGoodsActivity.class);
        intent.putExtra("extra.category", category);
        startActivityForResult(intent, 100);
    }


    /**
     * Reads the extras itself rather than using onCreate's fields. Missing user or category become
     * empty ids.
     */
    protected ClosetGoodsPresenter createPresenter() {
        User user = getIntent().getParcelableExtra("extra.user");
        GoodsCategory category = getIntent().getParcelableExtra("extra.goods_category");
        return new ClosetGoodsPresenter(user != null ? user.getUid() : "", category != null ? category.getId() : "");
    }
}
