/*
 * A home tab that lists the user's chats and groups, backed by TabChatPresenter. The presenter
 * loads ChatWrapper pages and pushes them to setData. That method copies the groups into the chats
 * list the adapter draws from, switches between the list and an empty view, and refreshes the
 * host's unread badge. Swiping a row left shows a delete item, which forwards the row position to
 * presenter.deleteGroup. Tapping a row clears its unread count and opens the conversation. Tapping
 * an avatar opens friend info or the group editor, depending on the chat type. Tab visibility
 * turns the presenter's timed refresh on and off. The chat guide is shown at most once.
 */
package com.tordelix.collocation.views.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.ChatWrapper;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.DensityUtil;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.ChatAdapter;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpLceTab;
import com.tordelix.collocation.views.BaseTabActivity;
import com.tordelix.collocation.views.NoviceGuideActivity;
import com.tordelix.collocation.views.chat.AddMemberActivity;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.chat.FriendInfoActivity;
import com.tordelix.collocation.views.chat.GroupChatEditActivity;
import com.tordelix.collocation.views.search.SearchUserBeginActivity;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabChat extends MvpLceTab<ChatWrapper, MvpLceLoadView<ChatWrapper>, TabChatPresenter>
        implements MvpLceLoadView<ChatWrapper>{

    /**
     * The adapter is built over the same list object as chats. setData therefore refills that list
     * in place rather than replacing it, since a new list would not reach the adapter.
     */
    private ChatAdapter adapter;

    private List<Chat> chats;

    // injected by TabChat$$ViewInjector
    SwipeMenuListView listView;

    /**
     * Wraps listView to drive loading of further pages; the presenter's load callbacks show its
     * hint or end state.
     */
    LoadListViewProxy loadProxy;

    /**
     * A sibling of listView inside the same parent. setData shows exactly one of the two,
     * depending on whether any groups arrived.
     */
    private View emptyView;

    @Override
    protected TabChatPresenter createPresenter() {
        return new TabChatPresenter();
    }

    @Override
    public int getUnreadCount(){
        // The pending request count comes from the presenter's last loaded data. It is 0 before
        // the presenter exists or before any data has loaded.
        return presenter != null ? presenter.getPendingRequestCount() : 0;
    }

    @Override
    public void onTabVisibilityChanged(boolean visible) {
        // Each visibility change also re-checks the guide, so the guide can appear when the user
        // switches to this tab with chats already loaded.
        super.onTabVisibilityChanged(visible);

        if(presenter != null){
            // The presenter's onTimeTick only reloads while this flag is set, that is, while
            // the tab is visible.
            presenter.setNeedsRefresh(visible);
        }

        showGuideIfNeeded();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tab_chat_off;
    }

    @Override
    public int getSelectedIconResId() {
        return R.drawable.ic_tab_chat_on;
    }

    @Override
    public int getEmptyIconRes(){
        return R.drawable.smiling_face_normal;
    }

    @Override
    public int getHomeIconRes(){
        return R.drawable.timeout;
    }

    @Override
    public int getEmptyButtonIconRes(){
        return R.drawable.smiling_face_normal;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.title_tab_chat);
    }

    @Override
    public String getDescription(Context context){
        return context.getString(R.string.description_chat);
    }

    @Override
    public String getSubtitle(Context context) {
        return context.getString(R.string.subtitle_tab_chat);
    }

    @Override
    public int getTabBarColorResId() {
        return android.R.color.transparent;
    }

    @Override
    public int getBackgroundColorResId() {
        return android.R.color.transparent;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container){
        inflater.inflate(R.layout.fragment_tab_chat, container, true);
    }

    @Override
    public void handleArguments(Bundle extras) {
        // A group id takes precedence over the friend request flag. The chat screen receives a
        // Chat carrying only that id.
        super.handleArguments(extras);
        if(extras != null){
            // open the given group chat, or else the friend requests
            String groupId = extras.getString("extra.group_id");
            if(!TextUtils.isEmpty(groupId)){
                Chat chat = new Chat();
                chat.setId(groupId);
                startActivity(ChatMessageActivity.newIntent(getContext(), chat));
            } else if(extras.getBoolean("extra.show_friend_request", false)){
                startActivity(new Intent(getActivity(), SearchUserBeginActivity.class));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are created in onCreate, so the adapter already exists when onViewCreated attaches
        // it to the list.
        chats = new ArrayList<>();
        adapter = new ChatAdapter(chats);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the current visibility to the presenter. The presenter resumes its base state,
        // sets the refresh flag, and processes any ChatChangedEvent still held as sticky.
        presenter.onTabSelected(isVisibleToUser());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // listView is null until this injection, so every use of it must follow this line.
        ButterKnife.inject(this, view);

        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setTriggerOffset(8);
        listView.setAdapter(adapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red_color)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getContext(), 80.0F));
                // set item title
                deleteItem.setTitle(R.string.delete);
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // Only a leftward swipe reveals the menu, which holds a single delete item.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // The parent is passed only to build layout parameters and is not attached yet. The view
        // is then added to listView's parent, filling it, and stays hidden until setData decides.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tab_chat_empty, (ViewGroup)listView.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bindListeners();

        // The base call comes last, after the adapter, menu, empty view and listeners are ready
        // for whatever it triggers.
        super.onViewCreated(view, savedInstanceState);
    }

    // shows the chat guide once, when the tab is selected and has chats
    private void showGuideIfNeeded(){
        // All three conditions must hold: the tab is visible, at least one chat row exists, and
        // the "guide.chat" flag is still false. The flag is written before the guide starts, so
        // later calls skip it.
        if(isVisibleToUser() && adapter != null && adapter.getCount() != 0
                && !ConfigHelp.getInstance(getActivity().getApplicationContext()).getBoolean("guide.chat", false)){
            ConfigHelp.getInstance(getActivity().getApplicationContext()).putBoolean("guide.chat", true);

            int[] guideLayouts = new int[]{R.layout.novice_guide_chat};
            startActivity(NoviceGuideActivity.createIntent(getContext(),guideLayouts));
            // A (0, 0) transition shows the guide screen without an animation.
            getActivity().overridePendingTransition(0,0);
        }
    }

    private void bindListeners(){
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, the only one the creator adds. The position is used
                // as an index into the presenter's groups, which setData copies in the same order.
                if (index == 0) {
                    presenter.deleteGroup(position);
                }
                return false;
            }
        });

        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the load trigger asks the presenter to request its current page again.
                presenter.clearReloading();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item id from the adapter is used as the index into the adapter's
                // chats.
                Chat chat = adapter.getChat((int) parent.getAdapter().getItemId(position));
                // A chat with unread messages is zeroed locally before opening it. The host badge
                // and the row redraw right away, without waiting for a reload.
                if(chat.getCount() > 0){
                    chat.setCount(0);
                    ((BaseTabActivity)getActivity()).refreshUnreadState();
                    adapter.notifyDataSetChanged();
                }
                Intent intent = ChatMessageActivity.newIntent(getContext(), chat);
                startActivity(intent);
            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on each clickable view carrying its row index under tag_position.
                int position = (Integer)v.getTag(R.id.tag_position);
                if(v.getId() == R.id.home_item_icon){
                    Chat chat = adapter.getChat(position);
                   // Only CHAT and GROUP types react to an avatar tap. Any other type does
                   // nothing.
                   if(Chat.ChatType.CHAT.equals(chat.getChatType())){
                       User friend = new User();
                       friend.setUid(chat.getFriendUid());
                       friend.setAvatar(chat.getAvatar());
                       friend.setNickname(chat.getNickname());
                       Intent intent = FriendInfoActivity.createIntent(getContext(), friend);
                       startActivity(intent);
                   }
                    else if(Chat.ChatType.GROUP.equals(chat.getChatType())){
                       Intent intent = GroupChatEditActivity.createIntent(getContext(), chat.getId());
                       startActivity(intent);
                   }
                }
            }
        });
    }

    @Override
    public void setData(ChatWrapper data) {
        // Visibility is chosen from the incoming groups. For example, 0 groups shows the empty
        // view and hides the list.
        emptyView.setVisibility(data.getGroups().length > 0 ? View.GONE : View.VISIBLE);
        listView.setVisibility(data.getGroups().length > 0 ? View.VISIBLE : View.GONE);

        // This must be read before the rows are replaced. It is true only when the list was empty,
        // so going from 0 rows to 3 rows runs the guide check, while going from 3 to 5 does not.
        boolean isNeedsGuide = adapter.getCount() == 0;

        chats.clear();
        Collections.addAll(chats, data.getGroups());
        adapter.notifyDataSetChanged();
        // After 100 ms, once the new rows have had time to lay out, the proxy is fed an idle
        // scroll state as if scrolling had just stopped.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadProxy.onScrollStateChanged(listView,
                        AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        },100);

        if(isNeedsGuide){
            showGuideIfNeeded();
        }

        ((BaseTabActivity)getActivity()).refreshUnreadState();
    }

    @Override
    public void showLoadMoreButton() {
        // The presenter calls this while more pages may follow, and showNoMoreData once a page
        // comes back empty.
        loadProxy.showPullHint();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
        loadProxy.hideFooter();
    }

    @Override
    public boolean hasUnread() {
        // The result is true if any chat has a count above 0, or if friend requests are pending.
        boolean hasUnread = false;
        if(chats != null){
            for(Chat chat : chats){
                if(chat.getCount() > 0){
                    hasUnread = true;
                }
            }
        }
        return hasUnread || getUnreadCount() > 0;
    }

    @Override
    public void onAddGoodsClick(){
        Intent intent = new Intent(getActivity(), SearchUserBeginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreateOutfitClick() {
        // Starts member selection with no preselected users. The "action.add_group" action and
        // request code 100 mark this as group creation.
        Intent intent = AddMemberActivity.createIntent(getContext(), new User[0]);
        intent.setAction("action.add_group");
        startActivityForResult(intent, 100);
    }
}
