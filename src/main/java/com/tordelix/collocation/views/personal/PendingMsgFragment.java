/*
 * Lists Friend entries loaded by PendingMsgPresenter, with paging through LoadListViewProxy, an
 * empty-state hint and per-row click handling. The showAgree flag set by newInstance decides both
 * the presenter's mode and the hint text. onCreate builds the list and the adapter; inflateContent
 * builds the ListView in code; onViewCreated wires the proxy, adapter, empty view and listeners
 * before calling super.
 */
package com.tordelix.collocation.views.personal;

import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.net.model.Friend;
import com.tordelix.collocation.adapter.PendingMsgAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingMsgFragment extends MvpLceFragment<Friend[], PendingMsgPresenter.PendingMsgView, PendingMsgPresenter> implements PendingMsgPresenter.PendingMsgView {
    /**
     * The flag is kept in the arguments so it survives recreation. createPresenter and
     * onViewCreated read it back.
     */
    public static PendingMsgFragment newInstance(boolean showAgree) {
        PendingMsgFragment fragment = new PendingMsgFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra.show_agree", showAgree);
        fragment.setArguments(args);
        return fragment;
    }

    private List<Friend> friends;
    /**
     * Package-private so PendingMsgFragmentItemClickListener can look up the clicked friend.
     */
    PendingMsgAdapter adapter;
    LoadListViewProxy loadProxy;

    ListView listView;
    private View emptyView;

    private void bindListeners() {
        loadProxy.setOnLoadListener(new PendingMsgFragmentLoadListener(this));
        adapter.setClickListener(new PendingMsgFragmentItemClickListener(this));
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // The list is built in code rather than inflated, and it is added to the container given
        // by the base class.
        listView = new ListView(container.getContext());
        listView.setDivider(getResources().getDrawable(R.drawable.div));
        container.addView(listView);
    }

    @Override
    public void setData(Friend[] friends) {
        // The empty view and the list are always shown opposite each other: zero friends shows
        // only the hint.
        emptyView.setVisibility(friends.length > 0 ? View.GONE : View.VISIBLE);
        listView.setVisibility(friends.length > 0 ? View.VISIBLE : View.GONE);

        // Read before the list is refilled, so only the first non-empty fill after an empty
        // adapter posts the idle scroll task.
        boolean firstTime = adapter.getCount() == 0;
        this.friends.clear();
        Collections.addAll(this.friends, friends);
        adapter.notifyDataSetChanged();

        if (firstTime) {
            listView.postDelayed(new PendingMsgFragmentIdleScrollTask(this), 100);
        }
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.showPullHint();
    }

    @Override
    public void showNoMoreData() {
        // At the end of the data the footer is hidden as well as marked done.
        loadProxy.setLoadEnd();
        loadProxy.hideFooter();
    }

    protected PendingMsgPresenter createPresenter() {
        // Needs the arguments from newInstance; without them getArguments returns null and this
        // line throws.
        boolean showAgree = getArguments().getBoolean("extra.show_agree");
        return new PendingMsgPresenter(showAgree);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friends = new ArrayList<Friend>();
        adapter = new PendingMsgAdapter(friends);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setTriggerOffset(8);

        listView.setAdapter(adapter);

        boolean showAgree = getArguments().getBoolean("extra.show_agree");
        emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_no_list_content, (ViewGroup)listView.getParent(), false);
        emptyView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
        ((TextView)emptyView.findViewById(R.id.hint)).setText(showAgree ? R.string.no_pending_msg_hint
                : R.string.no_my_pending_msg_hint);
        emptyView.findViewById(R.id.to_explore).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs after the proxy and adapter exist, since it sets listeners on both.
        bindListeners();

        super.onViewCreated(view, savedInstanceState);
    }
}
