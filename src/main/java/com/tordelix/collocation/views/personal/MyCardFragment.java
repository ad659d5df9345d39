/*
 * Shows the cards fetched by MyCardPresenter in a header/footer grid and forwards paging, opening
 * and deletion to it. The card list and adapter are made in onCreate and outlive the view.
 * onViewCreated looks up the grid and button, builds the load-more proxy and empty view, and
 * attaches the adapter before bindListeners, which needs all of them. setData refills cardList in
 * place and notifies the adapter. Cancelling a dialog also cancels the presenter's share task.
 */
package com.tordelix.collocation.views.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.adapter.CollectionCardAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCardFragment extends MvpLceFragment<Card[], MvpLceLoadView<Card[]>, MyCardPresenter> implements MvpLceLoadView<Card[]> {

  FloatingActionButton totopBtn;

  private HeaderFooterGridView gridView;
  CollectionCardAdapter adapter;
  private LoadListViewProxy loadProxy;

  private OnScrollTopListener scrollTopListener;
  private View emptyView;

  private List<Card> cardList;

  private void bindListeners() {
    totopBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        scrollToTop(true);
      }
    });

    loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
      @Override public void onLoad() {
        presenter.clearReloading();
      }
    });

    // The proxy passes scroll events on to this listener. The button is updated only when the
    // first visible item changes, not on every scroll callback.
    loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
      // Starts at 0, so a first callback at the top of the grid does not notify the button.
      private int lastFirstVisibleItem = 0;
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastFirstVisibleItem != firstVisibleItem) {
          lastFirstVisibleItem = firstVisibleItem;
          totopBtn.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
      }
    });

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid adapter's item id, not the raw position, is the index into the card adapter.
        Card item = adapter.getCard((int) parent.getAdapter().getItemId(position));
        startActivity(CardDetailActivity.newIntent(getContext(), item));
      }
    });
    gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Read when the long press happens and captured, so a later choice in the dialog deletes
        // the card that was pressed.
        final int itemId = (int) parent.getAdapter().getItemId(position);

        String[] options = getResources().getStringArray(R.array.my_card_options);
        OptionDialog dialog = new OptionDialog(getActivity(), null, options, new OptionDialog.OnItemClickListener() {
          @Override public void onItemSelected(int index) {
            // Only the first option deletes; other choices do nothing here.
            if (index == 0) {
              presenter.deleteCardAt(itemId);
            }
          }
        });
        dialog.show();
        // Returning true consumes the long press, so no plain click follows.
        return true;
      }
    });
  }

  @Override
  public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.fragment_my_card, parent, true);
  }

  public void setOnScrollTopListener(OnScrollTopListener listener) {
    this.scrollTopListener = listener;
  }

  public void scrollToTop(boolean smoothScroll) {
    gridView.setSelection(0);

    if (scrollTopListener != null) {
      scrollTopListener.onScrollToTop();
    }
  }

  @Override
  public void setData(Card[] posts) {
    // An empty array shows the overlay empty view, and any cards hide it.
    emptyView.setVisibility(posts.length > 0 ? View.GONE : View.VISIBLE);

    cardList.clear();
    cardList.addAll(Arrays.asList(posts));
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showLoadMoreButton() {
    // For this grid, the load-more state resets the proxy rather than showing a pull hint.
    loadProxy.resetLoad();
  }

  @Override
  public void navigateToLoginForResult() {
    hideLoading();
    showContent();
    // Ends loading and shows the empty view, so the screen is not left in the loading state when
    // login is required.
    emptyView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showNoMoreData() {
    loadProxy.setLoadEnd();
  }

  protected MyCardPresenter createPresenter() {
    return new MyCardPresenter();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    // Ties the presenter's share task to the dialog, so cancelling one cancels the other.
    presenter.cancelShareTask();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cardList = new ArrayList<>();
    // The adapter is bound to cardList itself and built once per fragment, so a recreated view
    // reuses the same list and adapter.
    adapter = new CollectionCardAdapter(cardList);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    totopBtn = (FloatingActionButton) view.findViewById(R.id.fab_to_top);
    gridView = (HeaderFooterGridView) view.findViewById(R.id.gvGoods);

    loadProxy = new LoadListViewProxy(gridView);
    loadProxy.setTriggerOffset(2);

    // Inflated against the grid's parent for layout params, then added to that parent at full size
    // and hidden until setData receives an empty array.
    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common,
        (ViewGroup) gridView.getParent(), false);
    ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
    ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_014d);
    emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    ((ViewGroup) gridView.getParent()).addView(emptyView,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    gridView.setAdapter(adapter);

    totopBtn.setFirstShowPosition(4);
    bindListeners();
    super.onViewCreated(view, savedInstanceState);
  }
}
