/*
 * Holds a tray of picked goods shown in a horizontal list, bounded by template sizes. When the
 * view is made it scans every template for the smallest and largest child counts. addGoods refuses
 * items past the largest, and createCollocation stops below the smallest; otherwise
 * createCollocation hands the goods to CreateCollocationActivity as an array. mGoods is the same
 * list object the adapter reads, so each change is followed by notifyDataSetChanged. That call
 * redraws the rows and, through the count observer, refreshes tvCount. Deletes come back through a
 * click listener that removes the item at the position tagged on the tapped view.
 */
package com.tordelix.collocation.views.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.utils.TemplateUtils;
import com.tordelix.collocation.views.BaseFragment;
import com.tordelix.collocation.views.template.Template;

import java.util.ArrayList;
import java.util.List;
import com.tordelix.collocation.R;

public class StayCollocationFragment extends BaseFragment {

    TextView tvCount;
    RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * This is the same object StayAdapter reads, so changes here show once the adapter is
     * notified.
     */
    List<Goods> mGoods;

    StayAdapter adapter;

    // fewest and most goods any template takes
    private int count = Integer.MAX_VALUE;

    /**
     * It starts at MIN_VALUE so the first template sets it. With no templates it stays there, and
     * addGoods refuses every item because 0 >= MIN_VALUE.
     */
    int maxCount = Integer.MIN_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are built here rather than in onViewCreated, so picked goods stay
        // while the view is rebuilt.
        mGoods = new ArrayList<>();
        adapter = new StayAdapter(mGoods);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stay_collocation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before the lines below, because it fills mRecyclerView and tvCount.
        ButterKnife.inject(this, view);
        layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        Template[] templates = TemplateUtils.getTemplates(getActivity().getApplicationContext());
        // For templates with 3, 5 and 4 children, count becomes 3 and maxCount becomes 5. Neither
        // value is reset here, so on a rebuilt view the scan continues from the earlier values.
        for (Template template : templates) {
            int childrenCount = template.getChildren().length;
            if (childrenCount < count) {
                count = childrenCount;
            }
            if (childrenCount > maxCount) {
                maxCount = childrenCount;
            }
        }

        // The delete listener must be set before rows are created, because onCreateViewHolder only
        // attaches the listener it already has.
        initListeners();
        // This is the first label, formatting R.string.str_01bd with the current size and
        // maxCount; later updates come from the count observer.
        tvCount.setText(getString(R.string.str_01bd, mGoods.size(), maxCount));

    }

    private void initListeners() {
        adapter.registerAdapterDataObserver(new StayCollocationFragmentCountObserver(this));

        adapter.setItemClickListener(new StayCollocationFragmentDeleteClickListener(this));
    }

    /**
     * The debounced create-button click calls this method.
     */
    void createCollocation() {
        // With count 3 and two goods picked, this shows R.string.str_01bf with 3 and returns. With
        // no templates, count stays MAX_VALUE, so this check stops every call.
        if (mGoods.size() < count) {
            showToast(getString(R.string.str_01bf, count), Toast.LENGTH_SHORT);
            return;
        }

        // Copies the list into an array of exact size, the form that
        // CreateCollocationActivity.createIntent takes.
        Goods[] goods = new Goods[mGoods.size()];
        mGoods.toArray(goods);

        Intent i = CreateCollocationActivity.createIntent(getActivity().getApplicationContext(), goods);
        startActivity(i);
    }

    public void addGoods(Goods goods) {
        // With maxCount 5 and five goods, a sixth is refused with R.string.str_01be, so this
        // method never grows the list past maxCount.
        if (mGoods.size() >= maxCount) {
            showToast(getString(R.string.str_01be, maxCount), Toast.LENGTH_SHORT);
            return;
        }

        mGoods.add(goods);
        // This triggers a full rebind, which also fires the count observer's label update.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the fragment's goods list, which it only reads; size and rows always reflect
     * that list's current contents.
     */
    public static class StayAdapter extends RecyclerView.Adapter<StayAdapter.ViewHolder> {

        private View.OnClickListener clickListener;

        private List<Goods> goodsList;

        public StayAdapter(List<Goods> goodsList) {
            this.goodsList = goodsList;
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        /**
         * imageSize is computed once, for the first holder, from the stay_cell_width dimension
         * through Utils.getThumbnailSize. The result is reused for every later bind.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (imageSize == 0) {
                int cellWith = parent.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.stay_cell_width);
                imageSize = Utils.getThumbnailSize(parent.getContext(), cellWith);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stay_goods, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // Only holders created after setItemClickListener get the delete listener; holders
            // made earlier have none.
            if (clickListener != null) {
                viewHolder.deleteImage.setOnClickListener(clickListener);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The delete listener reads this position tag to know which item to remove.
            // notifyDataSetChanged rebinds every row, so the tags stay in step after a removal.
            holder.deleteImage.setTag(position);

            Goods g = goodsList.get(position);

            ThumbnailImageViewUtils.loadThumbnail(holder.coverImage, g.getImage(),
                    imageSize, 0);
        }

        public void setItemClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Zero means the size has not been computed yet.
         */
        private int imageSize = 0;

        public static class ViewHolder extends RecyclerView.ViewHolder {

            ImageView coverImage;

            ImageView deleteImage;

            public ViewHolder(View itemView) {
                super(itemView);
                // This fills coverImage and deleteImage, so they are set before onCreateViewHolder
                // wires the delete click.
                ButterKnife.inject(this, itemView);
            }
        }
    }

}
