/*
 * Shows the collected cards in a grid, backed by CollectionCardPresenter. The presenter delivers
 * whole Card arrays through setData, and the fragment copies them into the list its adapter wraps.
 * Besides the grid, the screen has a load-more proxy that asks the presenter for the next page, a
 * placeholder shown when the list is empty, and a floating button that scrolls back to the top.
 * Taps and long presses on an item pass its position to the presenter for liking, sharing,
 * deleting or opening details.
 */
package com.tordelix.collocation.views.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.CollectionCardAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.card.PopupShareDialog;
import com.tordelix.collocation.views.card.PopupShareWindow;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionCardFragment extends MvpLceFragment<Card[], MvpLceLoadView<Card[]>, CollectionCardPresenter>
        implements
            MvpLceLoadView<Card[]> {
    FloatingActionButton fab;
    HeaderFooterGridView gridView;
    LoadListViewProxy listProxy;
    private View emptyView;

    /**
     * The adapter is built around this same list, and setData only clears and refills it. Keeping
     * the reference fixed is what lets notifyDataSetChanged show the new contents.
     */
    private List<Card> cards;
    CollectionCardAdapter adapter;

    private OnScrollTopListener scrollTopListener;

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_collection_card, container, true);
    }

    public void setOnScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    /**
     * Jumps the grid to the first row at once, then tells the scroll-top listener, if one is set.
     */
    public void scrollToTop(boolean withAnimationn) {
        gridView.setSelection(0);

        if (scrollTopListener != null) {
            scrollTopListener.onScrollToTop();
        }
    }

    @Override
    public void showLoadMoreButton() {
        // Resets the proxy so that scrolling near the end can start another page load.
        listProxy.resetLoad();
    }

    @Override
    public void navigateToLoginForResult() {
        // Instead of leaving the screen, this clears the loading state and shows the empty
        // placeholder over the content.
        hideLoading();
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMoreData() {
        listProxy.setLoadEnd();
    }

    @Override
    public void setData(Card[] cards) {
        // Read before the list is refilled, so it records whether the grid was empty before this
        // data arrived.
        boolean empty = adapter.getCount() == 0;

        // An empty array shows the placeholder. The array is still copied in, which clears any
        // cards shown before.
        if (cards.length > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        this.cards.clear();
        this.cards.addAll(Arrays.asList(cards));
        adapter.notifyDataSetChanged();

        // When the grid was empty before, the proxy gets an idle scroll state after 100 ms, so it
        // runs its idle-scroll handling on the newly filled grid even though the user has not
        // scrolled.
        if (empty) {
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listProxy.onScrollStateChanged(gridView,
                            AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }, 100);
        }
    }

    protected CollectionCardPresenter createPresenter() {
        return new CollectionCardPresenter();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // When a dialog is cancelled, any share task still running in the presenter is cancelled
        // too.
        super.onCancel(dialog);

        presenter.cancelShare();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and adapter are made once per fragment instance, before onViewCreated puts the
        // adapter on the grid. They outlive any recreation of the view.
        cards = new ArrayList<>();
        adapter = new CollectionCardAdapter(cards);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.grid);

        listProxy = new LoadListViewProxy(gridView);
        listProxy.setTriggerOffset(2);

        // The placeholder is inflated against the grid's parent to get matching layout params, but
        // it is not attached yet. It is then added to that parent at full size and starts hidden
        // until setData decides.
        emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_placeholder, (ViewGroup) gridView.getParent(), false);

        ((ImageView) emptyView.findViewById(android.support.v7.appcompat.R.id.icon))
                .setImageResource(R.drawable.blankpage_icon_favlogo);
        ((TextView) emptyView.findViewById(R.id.tip)).setText(R.string.collect_tip);
        emptyView.findViewById(R.id.description).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) gridView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        gridView.setAdapter(adapter);

        fab.setFirstShowPosition(4);

        bindListeners();

        // The base class is called only after the grid, proxy, placeholder and listeners are set
        // up, so anything it does from here can already use them.
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindListeners() {

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        // Each time the proxy decides more is needed, the presenter reloads its current page.
        listProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.clearReloading();
            }
        });

        listProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            // The floating button is told only when the first visible row changes, not on every
            // onScroll callback.
            private int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (lastFirstVisible != firstVisibleItem) {
                    lastFirstVisible = firstVisibleItem;
                    fab.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view carries its adapter position in the tag_data tag. The item
                // opens the detail screen, bt_collect toggles the like and bt_share opens a share
                // dialog for that position.
                final int position = (Integer) v.getTag(R.id.tag_data);

                if (v.getId() == R.id.vContent) {
                    Card card = adapter.getCard(position);
                    startActivity(CardDetailActivity.newIntent(getContext(), card));
                } else if (v.getId() ==  R.id.bt_collect) {
                    presenter.toggleLike(position);
                } else if (v.getId() ==  R.id.bt_share) {
                    // position is final, so the dialog's listener shares the card that was tapped
                    // even if the grid changes while the dialog is open.
                    PopupShareDialog shareDialog = new PopupShareDialog(getActivity());
                    shareDialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {
                        @Override
                        public void onShareClicked(CardPoster.ShareWay shareWay) {
                            presenter.share(position, shareWay);
                        }
                    });
                    shareDialog.show();
                }
            }
        });

        adapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int position = (Integer) v.getTag(R.id.tag_data);

                // Only a long press on the item body opens the cancel-collection options. Choosing
                // the first option calls deleteCard.
                if (v.getId() == R.id.vContent) {
                    String[] options = getResources().getStringArray(R.array.option_if_cancel_collection);

                    new OptionDialog(getActivity(), null, options, new OptionDialog.OnItemClickListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                (presenter)
                                        .deleteCard((int) gridView.getAdapter().getItemId(position));
                            }
                        }
                    }).show();
                }

                // Returning true consumes the long press on every view, so no ordinary click
                // follows it.
                return true;
            }
        });
    }
}
