/*
 * Shows the user's own goods in a grid, where an item can be opened for selection, managed through
 * a long-press menu or, in the wardrobe, imported as a cropped gallery picture. newInstance puts
 * the add mode and goods type into the arguments; onCreate parses them and builds the adapter
 * around a list that setData refills, and onViewCreated binds the grid, adds an empty-state view
 * and registers the paging listener. Taps start SelectGoodsPopupActivity with request 100, whose
 * result goes to the host's AddGoodsCallback or the presenter, and a crop started with request 102
 * is uploaded by the presenter.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.MyGoods;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.adapter.MyGoodsAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.create.AddGoodsCallback;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddGoodsMyFragment extends MvpLceFragment<MyGoods[], MvpLceLoadView<MyGoods[]>, AddGoodsMyPresenter>
        implements MvpLceLoadView<MyGoods[]> {

    /**
     * Created and added to the grid's parent in onViewCreated; setData shows it only for an empty
     * array.
     */
    private View emptyView;

    private List<MyGoods> goodsList;
    private MyGoodsAdapter adapter;
    private MyGoods.GoodsType goodsType;
    /**
     * Package-private so the item action listener can read it; when true, grid position 0 is the
     * import cell and goods start at position 1.
     */
    boolean isWardrobe;

    /**
     * The hosting activity, cast in onAttach, so a host that does not implement AddGoodsCallback
     * fails there with ClassCastException.
     */
    private AddGoodsCallback callback;

    private LoadListViewProxy loadListProxy;

    /**
     * File Uri the gallery crop writes to; saved in onSaveInstanceState so the request 102 result
     * can still find it after the fragment is recreated, and cleared once uploaded.
     */
    private Uri imageUri;
    /**
     * Stays CARD unless the arguments name another constant, and is passed on to
     * SelectGoodsPopupActivity by name.
     */
    private AddGoodsType addGoodsType = AddGoodsType.CARD;

    /**
     * Both enums are stored by name() and parsed back with valueOf in onCreate and
     * createPresenter.
     */
    public static AddGoodsMyFragment newInstance(AddGoodsType addGoodsType,
                                                 MyGoods.GoodsType goodsType) {
        AddGoodsMyFragment fragment = new AddGoodsMyFragment();
        Bundle args = new Bundle();
        args.putString("extra.add_goods_type", addGoodsType.name());
        args.putString("extra.goods_type", goodsType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_add_goods_grid, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: it assigns mGridView, which every later line here uses.
        ButterKnife.inject(this, view);
        loadListProxy = new LoadListViewProxy(mGridView);
        loadListProxy.setTriggerOffset(12);
        mGridView.setAdapter(adapter);

        // The empty view is added to the grid's parent at full size (-1 is MATCH_PARENT). It stays
        // hidden until setData gets an empty array.
        emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.view_empty_common,
                (ViewGroup) mGridView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_empty_default);
        // goodsType is null when its argument did not parse, and that case falls through to the
        // non-wardrobe title.
        if (MyGoods.GoodsType.WARDROBE.equals(goodsType)) {
            ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(
                    R.string.str_0020);
        } else {
            ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(
                    R.string.str_001e);
        }
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mGridView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(-1, -1));

        initLoadListener();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initLoadListener() {
        loadListProxy.setOnLoadListener(new AddGoodsMyFragmentLoadListener(this));
    }

    /**
     * Reads the type from the arguments on its own instead of using the goodsType field; a name
     * matching no constant gives the presenter a null type.
     */
    protected AddGoodsMyPresenter createPresenter() {
        Bundle args = getArguments();
        MyGoods.GoodsType type = null;
        if (args != null) {
            String typeName = args.getString("extra.goods_type");
            try {
                type = MyGoods.GoodsType.valueOf(typeName);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return new AddGoodsMyPresenter(type);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        Bundle args = getArguments();
        if (args != null) {
            String typeName = args.getString("extra.add_goods_type");
            try {
                addGoodsType = AddGoodsType.valueOf(typeName);
            } catch (IllegalArgumentException ignore) {
                addGoodsType = AddGoodsType.CARD;
            }
            String goodsTypeName = args.getString("extra.goods_type");
            try {
                // A name matching no constant leaves goodsType null, so isWardrobe becomes false.
                goodsType = MyGoods.GoodsType.valueOf(goodsTypeName);
            } catch (IllegalArgumentException ignore) {
            }
        }
        // The adapter holds this same list, and setData refills it in place. Replacing the list
        // object would leave the adapter showing stale items.
        goodsList = new ArrayList<>();
        isWardrobe = MyGoods.GoodsType.WARDROBE.equals(goodsType);
        adapter = new MyGoodsAdapter(getHostContext(), goodsList, isWardrobe);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (AddGoodsCallback) activity;
    }

    @Override
    public void showLoadMoreButton() {
        loadListProxy.showPullHint();
    }

    @Override
    public void showNoMoreData() {
        loadListProxy.setLoadEnd();
    }

    /**
     * Position 0 in the wardrobe starts a gallery crop, any other goods position opens
     * SelectGoodsPopupActivity, and positions outside the goods range do nothing.
     */
    void onGoodsItemClicked(int position) {
        if (isWardrobe && position == 0) {
            // In the wardrobe the first cell imports a cropped picture from the gallery
            File tempf = BitmapUtils.getTempDirOrFallback(getHostContext());
            // The fixed name means each import overwrites the previous temp file; the Uri is kept
            // so onActivityResult can upload it.
            imageUri = Uri.fromFile(new File(tempf, "import_goods.jpg"));
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            if (!Utils.isSpecialDevice()) {
                intent.putExtra("outputX", 1080);
                intent.putExtra("outputY", 1080);
                intent.putExtra("scale", false);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // 102 identifies this crop in onActivityResult.
            startActivityForResult(intent, 102);
        } else if ((isWardrobe ? (position > 0) : (position >= 0))
                && (position < adapter.getCount())) {
            // getChildAt takes an index among visible children, so the position is offset by the
            // first visible one: position 14 with first visible 12 gives child 2.
            View v = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
            int[] location = new int[2];
            v.getLocationInWindow(location);
            Rect srcRect = new Rect(location[0], location[1],
                    location[0] + v.getWidth(), location[1] + v.getHeight());
            Intent intent = SelectGoodsPopupActivity.createIntent(getHostContext(),
                    adapter.getGoods(position));
            intent.putExtra("extra.src_rect", srcRect);
            intent.putExtra("extra.add_goods_type",
                    addGoodsType.name());

            // When the host gives no target rectangle, the source rectangle is used for both ends.
            Rect destRect = callback.getRect();
            intent.putExtra("extra.dest_rect",
                    destRect != null ? destRect : srcRect);
            startActivityForResult(intent, 100);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Always returns true, so the grid treats the long press as consumed and no tap follows it,
     * even when no dialog is shown.
     */
    boolean onGoodsItemLongClicked(int position) {
        if ((isWardrobe ? (position > 0) : (position >= 0)) && (position < adapter.getCount())) {
            final MyGoods goods = adapter.getGoods(position);
            String[] buttons = null;
            // Each goods type maps to its own option list; any other type leaves buttons null and
            // no dialog appears.
            switch (goods.getGoodsType()) {
                case COLLECT:
                    buttons = getResources().getStringArray(R.array.collect_goods_options);
                    break;
                case WARDROBE:
                    buttons = getResources().getStringArray(R.array.wardrobe_goods_options);
                    break;
                case ALBUM:
                    buttons = getResources().getStringArray(R.array.album_goods_options);
                    break;
            }
            if (buttons != null) {
                // The listener keeps the adapter position, and
                // AddGoodsMyFragmentItemActionListener converts it back to a goods index.
                new OptionDialog(getActivity(), null, buttons, new AddGoodsMyFragmentItemActionListener(this, position)).show();
            }
        }
        return true;
    }

    @Override
    public void setData(MyGoods[] goods) {
        // goods must be non-null; an empty array shows the empty view, anything else hides it.
        emptyView.setVisibility(goods.length > 0 ? View.GONE : View.VISIBLE);
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goods));
        adapter.notifyDataSetChanged();
    }

    /**
     * Package-private and assigned by AddGoodsMyFragment$$ViewInjector during ButterKnife.inject;
     * its reset sets it back to null.
     */
    HeaderFooterGridView mGridView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Goods goods = data.getParcelableExtra("extra.goods");
                boolean selected = data.getBooleanExtra("extra.selected", false);
                boolean changed = data.getBooleanExtra("extra.changed", false);
                // Selection and change are independent flags, so one result can both hand the
                // goods to the host and sync its state.
                if (selected) {
                    callback.onGoodsSelected(goods);
                }
                if (changed) {
                    presenter.syncGoodsState(goods);
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageUri != null) {
                    presenter.uploadFile(new File(imageUri.getPath()));
                    imageUri = null;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
