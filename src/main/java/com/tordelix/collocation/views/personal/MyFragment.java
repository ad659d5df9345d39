/*
 * Hosts the "me" screen with two tabs, cards and drafts, by swapping a child fragment into
 * R.id.content. Each child is created on first use and reused after that. Tabs switch from the
 * radio group listener or from a MyTabEvent posted on the EventBus: 0 shows cards, 1 shows drafts,
 * and other values are ignored. The fragment is registered in onCreate and unregistered in
 * onDestroy, so events reach it for its whole lifetime.
 */
package com.tordelix.collocation.views.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

public class MyFragment extends Fragment {
    private OnScrollTopListener scrollTopListener;

    private MyCardFragment cardFragment;
    private MyDraftFragment draftFragment;

    public void showCardTab() {
        if (cardFragment == null) {
            cardFragment = new MyCardFragment();
            // The scroll listener is handed over only when the child is created; calling
            // setScrollTopListener later does not reach children that already exist.
            cardFragment.setOnScrollTopListener(scrollTopListener);
        }
        // replace removes whichever tab fragment was in the container before.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.content, cardFragment)
                .commit();
    }

    public void setScrollTopListener(OnScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    public void showDraftTab() {
        if (draftFragment == null) {
            draftFragment = new MyDraftFragment();
            draftFragment.setScrollTopListener(scrollTopListener);
        }
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.content, draftFragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void onEvent(MyTabEvent event) {
        switch (event.tab) {
            case 0:
                showCardTab();
                break;
            case 1:
                showDraftTab();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioGroup tabs = (RadioGroup)view.findViewById(R.id.tabs);
        RadioButton myCardTab = (RadioButton)view.findViewById(R.id.my_card_tab);

        tabs.setOnCheckedChangeListener(new MyFragmentTabCheckedListener(this));
        // Checked after the listener is set, so the listener sees this first selection.
        myCardTab.setChecked(true);
    }

    /**
     * Event carrying the tab index to show: 0 for cards, 1 for drafts.
     */
    public static class MyTabEvent {
        public int tab;

        public MyTabEvent(int tab) {
            this.tab = tab;
        }
    }
}
