/*
 * Lists decoration categories with a thumbnail and name inside a loading fragment driven by
 * DecorationCategoryPresenter. onCreate builds the backing list and an adapter sharing it, and
 * onViewCreated attaches the adapter, wraps the list in a load proxy and wires listeners before
 * the base setup runs. Results from the presenter arrive through setData and replace the list
 * content. A row tap passes its category and on-screen bounds to the host activity, and the
 * proxy's load trigger asks the presenter for the next page.
 */
package com.tordelix.collocation.views.goods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.net.model.DecorationCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecorationCategoryFragment extends MvpLceFragment<DecorationCategory[], MvpLceLoadView<DecorationCategory[]>, DecorationCategoryPresenter>
        implements MvpLceLoadView<DecorationCategory[]> {
    private ListView listView;
    DecorationCategoryAdapter adapter;
    /**
     * Same list object the adapter reads, so changing it and calling notifyDataSetChanged
     * refreshes the rows.
     */
    private List<DecorationCategory> categories;
    private LoadListViewProxy loadProxy;

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the adapter's items are ignored.
                if (position >= 0 && position < adapter.getCount()) {
                    int[] xy = new int[2];
                    view.getLocationInWindow(xy);
                    // Window coordinates of the row's corners; e.g. a 720x120 row at (0, 240)
                    // gives Rect(0, 240, 720, 360).
                    Rect rect = new Rect(xy[0], xy[1], xy[0] + view.getWidth(),
                            xy[1] + view.getHeight());
                    ((AddDecorationActivity)getActivity()).showDecorationList(adapter.getCategory(position), rect);
                }
            }
        });
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Holds because createPresenter returns a DecorationCategoryPresenter.
                DecorationCategoryFragment.this.presenter.clearReloading();
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_decoration_category, container, true);

    }

    @Override
    public void setData(DecorationCategory[] result) {
        setCategories(result);
    }

    /**
     * Replaces the content rather than appending to it; categories must be non-null for
     * Arrays.asList.
     */
    public void setCategories(DecorationCategory[] categories) {
        this.categories.clear();
        this.categories.addAll(Arrays.asList(categories));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.showPullHint();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    protected DecorationCategoryPresenter createPresenter() {
        return new DecorationCategoryPresenter();
    }

    public static class DecorationCategoryAdapter extends BaseAdapter {

        private List<DecorationCategory> categories;
        private int imageSize;

        /**
         * Keeps the caller's list by reference and reads it on every getCount and getView call.
         */
        public DecorationCategoryAdapter(List<DecorationCategory> categories) {
            this.categories = categories;
        }

        public DecorationCategory getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids follow the current order of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only newly inflated rows create a holder; recycled rows get it back from their tag.
            if (convertView == null) {
                Context context = parent.getContext();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_decoration_category, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
                Resources res = context.getResources();
                // Set on each inflation and kept in the field; a recycled row exists only after an
                // inflation, so the size is set before any thumbnail load.
                imageSize = res.getDimensionPixelSize(R.dimen.albumThumbnailImageSize);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DecorationCategory category = getCategory(position);
            ThumbnailImageViewUtils.loadThumbnail(holder.image,category.getImage(), imageSize, 0);
            holder.name.setText(category.getName());
            return convertView;
        }

        public static class ViewHolder {
            ImageView image;
            TextView name;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so the adapter is ready when onViewCreated
        // attaches it.
        categories = new ArrayList<>();
        adapter = new DecorationCategoryAdapter(categories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        loadProxy = new LoadListViewProxy(listView);
        setListeners();
        // The list, proxy and listeners are set up before the base class runs its own view setup.
        super.onViewCreated(view, savedInstanceState);
    }
}
