/*
 * Hosts two tabs of collected content, cards and goods, by swapping child fragments inside
 * R.id.container. A tab change goes through EventBus: the radio group posts a CollectionTabEvent,
 * and this fragment's onEvent handler, registered from onCreate to onDestroy, does the swap. Each
 * child fragment is created the first time its tab is shown and then reused. It receives the
 * scroll-top listener only at that moment.
 */
package com.tordelix.collocation.views.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordelix.collocation.R;

import de.greenrobot.event.EventBus;

public class CollectionFragment extends Fragment {
    /**
     * Passed on only when a child fragment is first created, so it has to be set before either tab
     * is first shown.
     */
    private OnScrollTopListener scrollTopListener;

    private CollectionGoodsFragment goodsFragment;
    private CollectionCardFragment cardFragment;

    public void setOnScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    public void showCardTab() {
        if (cardFragment == null) {
            cardFragment = new CollectionCardFragment();
            cardFragment.setOnScrollTopListener(scrollTopListener);
        }

        // Replaces whatever is in the container with the cached card fragment. The commit runs
        // asynchronously.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, cardFragment).commit();
    }

    public void showGoodsTab() {
        if (goodsFragment == null) {
            goodsFragment = new CollectionGoodsFragment();
            goodsFragment.setOnScrollTopListener(scrollTopListener);
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, goodsFragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate rather than with the view means tab events still reach this
        // fragment while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioGroup radioTab = (RadioGroup) view.findViewById(R.id.tab);
        RadioButton cardBtn = (RadioButton) view.findViewById(R.id.btn_card);

        radioTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_card:
                        // Posting instead of calling showCardTab directly means every registered
                        // CollectionFragment handles the switch.
                        EventBus.getDefault().post(new CollectionTabEvent(0));
                        break;

                    case R.id.btn_goods:
                        EventBus.getDefault().post(new CollectionTabEvent(1));
                        break;

                }
            }
        });

        // Checking the card button fires the listener set above, which shows the card tab at
        // start, but only if the button was not already checked.
        cardBtn.setChecked(true);

    }

    public void onEvent(CollectionTabEvent event) {
        // Tab values other than 0 and 1 are ignored.
        switch (event.tab) {
            case 0:
                showCardTab();
                break;

            case 1:
                showGoodsTab();
                break;

        }
    }

    public static class CollectionTabEvent {
        public int tab;

        public CollectionTabEvent(int tab) {
            this.tab = tab;
        }
    }
}
