/*
 * Shows the cards related to one goods item in a grid with load-more paging. newInstance puts the
 * goods in the arguments, and createPresenter reads it back to build the presenter, which pushes
 * card arrays into setData. showCards replaces the list the adapter shares and toggles an empty
 * view, while the load proxy calls the presenter when the user scrolls near the end.
 * showLoadMoreButton and showNoMoreData reopen or end that paging. A floating button, notified as
 * the first visible item changes, scrolls back to the top.
 */
package com.tordelix.collocation.views.goods;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.personal.OnScrollTopListener;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsRelateCardFragment extends MvpLceFragment<Card[], MvpLceLoadView<Card[]>, GoodsRelateCardPresenter> implements MvpLceLoadView<Card[]> {
    HeaderFooterGridView gridView;
    LoadListViewProxy loadProxy;
    FloatingActionButton floatingButton;
    GoodsRelateCardAdapter adapter;
    /**
     * This same list instance is handed to the adapter in onCreate, so showCards must change it in
     * place and never replace it.
     */
    private List<Card> cards;
    private OnScrollTopListener scrollTopListener;
    private View emptyView;


    /**
     * The goods is stored under "extra.goods", and createPresenter reads the same key, so both must
     * change together.
     */
    public static GoodsRelateCardFragment newInstance(Goods goods) {
        GoodsRelateCardFragment fragment = new GoodsRelateCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.goods", goods);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so the adapter exists when the grid is given it.
        cards = new ArrayList<>();
        adapter = new GoodsRelateCardAdapter(cards);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        floatingButton = (FloatingActionButton) view.findViewById(R.id.floating_btn);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.grid_view);
        loadProxy = new LoadListViewProxy(gridView);
        loadProxy.setTriggerOffset(2);

        // The empty view is inflated against the grid's parent for its layout params but not
        // attached there yet; it starts hidden and is shown by showCards or
        // navigateToLoginForResult.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_data, (ViewGroup) gridView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_no_data2);
        ((TextView) emptyView.findViewById(R.id.tip_text)).setText(R.string.tip_no_card);
        emptyView.findViewById(R.id.action_btn).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gridView.setAdapter(adapter);
        floatingButton.setFirstShowPosition(4);
        bindListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into the card list, and the card is passed
                // to the detail screen.
                Card card = adapter.getCard(position);
                startActivity(CardDetailActivity.newIntent(getContext(), card));
            }
        });
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more goes through clearReloading, which fetches the current page.
                GoodsRelateCardFragment.this.presenter.clearReloading();
            }
        });
        loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the last first-visible index so the floating button is notified only when
            // it changes, not on every scroll callback.
            private int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisible != firstVisibleItem) {
                    lastFirstVisible = firstVisibleItem;
                    GoodsRelateCardFragment.this.floatingButton.onListScrolled(
                            view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // Attaches the layout directly to the container, which provides the grid_view and
        // floating_btn ids looked up in onViewCreated.
        inflater.inflate(R.layout.fragment_empty_tab, container, true);
    }

    @Override
    public void setData(Card[] data) {
        // Each delivered array replaces the whole shown list.
        showCards(data);
    }

    public void scrollToTop(boolean anim) {
        // Jumps to the first item, then tells scrollTopListener if one is set.
        gridView.setSelection(0);
        if (scrollTopListener != null) {
            scrollTopListener.onScrollToTop();
        }
    }

    public void showCards(Card[] cards) {
        // Read before the list is replaced: true only when the adapter held nothing. For example,
        // a first delivery of 10 cards hides the empty view and schedules the idle call, while a
        // later delivery of 20 schedules nothing.
        boolean showEmpty = adapter.getCount() == 0;
        // Visibility follows the new array alone, so an empty array shows the tip even if cards
        // were shown before.
        emptyView.setVisibility(cards.length > 0 ? View.GONE : View.VISIBLE);

        this.cards.clear();
        this.cards.addAll(Arrays.asList(cards));
        adapter.notifyDataSetChanged();
        if (showEmpty) {
            // After the first fill, hand an idle scroll state to the load proxy.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProxy.onScrollStateChanged(gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }, 100);
        }
    }

    @Override
    public void showLoadMoreButton() {
        // Reopens load-more after a page arrives.
        loadProxy.resetLoad();
    }

    @Override
    public void navigateToLoginForResult() {
        // When login is needed, this fragment drops the loading state and shows the empty tip in
        // place of the list, opening no other screen.
        hideLoading();
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMoreData() {
        // Stops the proxy from asking for more pages.
        loadProxy.setLoadEnd();
    }

    protected GoodsRelateCardPresenter createPresenter() {
        // Reads the key newInstance wrote.
        Goods goods = getArguments().getParcelable("extra.goods");
        return new GoodsRelateCardPresenter(goods);
    }

    /**
     * Reads from the list it was given, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    public static class GoodsRelateCardAdapter extends BaseAdapter {
        private List<Card> cards;
        /**
         * Thumbnail size in pixels, worked out when a cell is inflated and used for every bind.
         */
        private int imageSize;

        public GoodsRelateCardAdapter(List<Card> cards) {
            this.cards = cards;
        }

        public Card getCard(int position) {
            return cards.get(position);
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return getCard(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not follow a card when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder holder;
            // Only a newly inflated cell is bound and has its cover sized; recycled cells reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_user_card,
                        parent, false);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);

                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(metrics);
                // Half the screen width less three spacings, so two covers fit per row. For
                // example, a width of 1080 and a spacing of 20 give (1080 − 60) / 2 = 510, and the
                // cover becomes 510 by 510.
                int imageWidth = (metrics.widthPixels - context.getResources()
                        .getDimensionPixelSize(R.dimen.card_explore_space) * 3) / 2;
                ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageWidth;
                holder.cover.setLayoutParams(layoutParams);

                convertView.setTag(holder);
                // Recomputed on each inflation, giving the same value for the same screen.
                imageSize = Utils.getThumbnailSize(context, imageWidth);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            Card card = getCard(position);
            ThumbnailImageViewUtils.loadThumbnail(holder.cover, card.getCover(),
                    imageSize, 0);
            // INVISIBLE rather than GONE keeps the badge's space, so cells keep the same layout
            // either way.
            holder.inClosetBadge.setVisibility(card.isInCloset() ? View.VISIBLE : View.INVISIBLE);
            // The position tag is rewritten on every bind because recycled cells carry the tag of
            // an earlier position.
            holder.contentView.setTag(R.id.position, position);
            return convertView;
        }

        /**
         * Fields are filled by the view injector when a cell is inflated and cleared by its reset.
         */
        public static class ViewHolder {
            View contentView;
            ImageView cover;
            View inClosetBadge;
        }
    }
}
