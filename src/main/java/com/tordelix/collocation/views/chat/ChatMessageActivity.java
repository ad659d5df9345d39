/*
 * Shows one chat conversation as a message list and lets the user send text, goods and made cards
 * into it. onCreate fills the view fields through the injector, reads the chat from the launching
 * intent and hands a single message list to the adapter. The presenter answers through the view
 * callbacks, which change that list in place and keep the scroll position. Sub-screens are opened
 * with request codes 100 to 103, and onActivityResult turns their results into presenter calls or
 * closes the screen. Scrolling and onResume pass visible message ids to the presenter to be marked
 * read.
 */
package com.tordelix.collocation.views.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.ChatMessage;
import com.tordelix.app.net.model.ChatMessageGroupWrapper;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.MsgGoods;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ChatUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.ChatMessageAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.ChatMessageView;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;
import com.tordelix.collocation.views.freedom.TemplateBoardActivity;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.widget.LoadHeaderViewProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatMessageActivity extends MvpLceActivity<ChatMessageGroupWrapper, ChatMessagePresenter.ChatMessageView, ChatMessagePresenter> implements ChatMessagePresenter.ChatMessageView {
    /**
     * The view fields are package-private so the injector in the same package can assign them, and
     * they are set to null again on reset.
     */
    View rootView;

    ListView listView;

    TextView strangerPrompt;

    EditText contentInput;

    Button makeCardButton;

    Button requestMakeCardButton;

    Button sendButton;

    /**
     * Wraps listView and calls back when the user scrolls near the top, which triggers loading
     * older messages.
     */
    private LoadHeaderViewProxy loadHeaderProxy;

    private Chat chat;

    /**
     * The same list instance is given to the adapter in onCreate, so it is only changed with add,
     * clear and addAll, each followed by notifyDataSetChanged.
     */
    private List<ChatMessage> messages;

    ChatMessageAdapter adapter;

    /**
     * Linear scan that returns the first match or -1 if none. TextUtils.equals also counts two
     * null ids as equal.
     */
    private static int indexOfMessage(List<ChatMessage> messages, String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getId(), messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The "extra.chat" key is read back by both onCreate and createPresenter, so they must stay in
     * step.
     */
    public static Intent newIntent(Context context, Chat chat) {
        Intent intent = new Intent(context, ChatMessageActivity.class);
        intent.putExtra("extra.chat", chat);
        return intent;
    }

    /**
     * 标记从firstPosition起，所有可见的消息为已读
     *
     * @param firstPosition 从第一个可见的位置
     */
    private void markVisibleAsRead(int firstPosition) {
        // Positions come from the ListView and so count any header rows; the list adapter's item
        // id is then used as the index into the message data.
        int lastPosition = listView.getLastVisiblePosition();
        Set<String> pendingReadIds = new HashSet<>();
        // 计算出需要标记的消息id
        for (int i = firstPosition; i <= lastPosition; i++) {
            int dataIndex = (int) listView.getAdapter().getItemId(i);
            // Item ids outside 0 to count-1 do not map to a message and are skipped, as are
            // messages with an empty id, which cannot be marked.
            if (dataIndex < 0 || dataIndex >= adapter.getCount()) continue;
            ChatMessage message = adapter.getMessage(dataIndex);
            if (TextUtils.isEmpty(message.getId())) continue;
            pendingReadIds.add(message.getId());
        }
        // 执行标记操作
        if (pendingReadIds.size() > 0) {
            // The set removes duplicates within one call, and the presenter is only called when at
            // least one id was found.
            presenter.addPendingReadIds(pendingReadIds);
        }
    }

    private void updateViews() {
        // Called from onCreate with the chat taken from the intent, and again from showChatInfo
        // once the presenter has loaded fresh chat data.
        setTitle(chat.getNickname());

        // 根据会话类型设置不同的按钮名称
        boolean isGroupChat = Chat.ChatType.GROUP.equals(chat.getChatType());
        makeCardButton.setText(isGroupChat ? R.string.action_member_make_card : R.string.action_make_card);
        requestMakeCardButton.setText(isGroupChat ? R.string.action_group_member_request_make_card : R.string.action_request_make_card);

        // Only a one-to-one chat with someone who is not a friend gets the grey background and the
        // stranger prompt. INVISIBLE rather than GONE keeps the prompt's space in the layout.
        if (Chat.ChatType.CHAT.equals(chat.getChatType()) && !chat.isFriend()) {
            rootView.setBackgroundColor(Color.parseColor("#b0b0b0"));
            strangerPrompt.setVisibility(View.VISIBLE);
            strangerPrompt.setText(getString(R.string.merge_notice, chat.getNickname()));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.window_background));
            strangerPrompt.setVisibility(View.INVISIBLE);
        }
    }

    final boolean isAtBottom() {
        // Compares against the list adapter's count, so header rows are included. For example,
        // with 10 rows in total it is true when the last visible position is 9.
        return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private void bindListeners() {
        loadHeaderProxy.setOnLoadListener(new LoadHeaderViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Older messages come back through showMessages, which keeps the reader's place.
                presenter.loadOlderMessages();
            }
        });

        adapter.setActionListener(new ChatMessageView.OnActionClickedListener() {
            @Override
            public void onAvatarClicked(ChatMessage message) {
                // 打开朋友信息界面
                User user = new User();
                user.setUid(message.getSenderId());
                user.setAvatar(message.getSenderAvatar());
                user.setNickname(message.getSenderNickname());
                Intent intent = FriendInfoActivity.createIntent(getContext(), user);
                startActivity(intent);
            }

            @Override
            public void onMsgContentClicked(ChatMessage message) {
                // Only image (card) and goods messages open a detail screen; clicks on other
                // message types do nothing.
                if (FriendsAPI.MsgType.IMAGE.equals(message.getMsgType())) {
                    // 卡片详情
                    Card card = new Card();
                    card.setId(message.getCardId());
                    card.setCover(message.getCardUrl());
                    Intent intent = CardDetailActivity.newIntent(getContext(), card);
                    startActivity(intent);
                } else if (FriendsAPI.MsgType.GOODS.equals(message.getMsgType())) {
                    MsgGoods msgGoods = message.getGoods();
                    Goods goods = new Goods();
                    goods.setSource(msgGoods.getSource());
                    goods.setSourceId(msgGoods.getSourceId());

                    Intent intent = GoodsDetailActivity.createIntent(getContext(), goods);
                    startActivity(intent);
                }
            }

            @Override
            public void onAcceptClicked(ChatMessage message) {
                // 以对方为朋友做自由卡
                User user = new User();
                user.setUid(message.getSenderId());
                user.setAvatar(message.getSenderAvatar());
                user.setNickname(message.getSenderNickname());
                // The presenter is told about the acceptance before the board opens. The finished
                // card returns under request 102 and is sent into this chat.
                presenter.acceptMakeCard(message);
                Intent intent = new Intent(getContext(), FreedomBoardActivity.class);
                intent.putExtra("extra.title", getString(com.tordelix.collocation.R.string.create_card_with_friend));
                intent.setAction("action.send_to_chat");
                intent.putExtra("extra.friend", user);
                startActivityForResult(intent, 102);
            }

            @Override
            public void onRefuseClicked(ChatMessage message) {
                presenter.refuseMakeCard(message);
            }

            @Override
            public void onMakeCardClicked(ChatMessage message) {
                if (FriendsAPI.MsgType.IMAGE.equals(message.getMsgType())) {
                    // For a card message the draft is loaded by the presenter and arrives later in
                    // showDraft, which picks the board to open.
                    presenter.loadDraftForMessage(message);
                } else if (FriendsAPI.MsgType.GOODS.equals(message.getMsgType())) {
                    MsgGoods msgGoods = message.getGoods();
                    Goods goods = new Goods();
                    goods.setSource(msgGoods.getSource());
                    goods.setSourceId(msgGoods.getSourceId());

                    Intent intent = new Intent(getContext(), FreedomBoardActivity.class);
                    intent.putExtra("extra.title", getString(com.tordelix.collocation.R.string.create_card_with_friend));
                    intent.setAction("action.send_to_chat");
                    intent.putExtra("extra.goods", goods);
                    startActivityForResult(intent, 102);

                }
            }
        });

        loadHeaderProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll runs on each scroll step and layout pass, so marking read happens
                // repeatedly. Duplicates are only removed within one call.
                markVisibleAsRead(firstVisibleItem);
            }
        });
    }

    @Override
    public void showChatInfo(Chat info) {
        // Fields are copied into the existing chat object rather than replacing it, so its id,
        // which comes from the intent and is used for posters and group screens, is kept.
        this.chat.setChatType(info.getChatType());
        this.chat.setNickname(info.getNickname());
        this.chat.setFriendUid(info.getFriendUid());
        this.chat.setFriend(info.isFriend());
        updateViews();
    }

    @Override
    public void showSentMessage(ChatMessage message) {
        // Transcript mode is switched off while the list changes so the list does not scroll on
        // its own. The runnable posted last switches it back on after the scroll runnable posted
        // before it has run.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        messages.add(message);
        adapter.notifyDataSetChanged();
        // scroll to bottom
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the list has taken in the new item. The result is adapter count plus
                // header count plus last visible position minus 1; for example 10 + 1 + 8 - 1
                // gives 18.
                int position = adapter.getCount()
                        + listView.getHeaderViewsCount()
                        + listView.getLastVisiblePosition() - 1;

                // When the list is not already at the bottom, it first jumps to one row before the
                // target so that the smooth scroll only covers the last step.
                if (!isAtBottom()) {
                    listView.setSelection(position - 1);
                }

                listView.smoothScrollToPosition(position);
            }
        });

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
    }

    public void handleGroupWrapper(ChatMessageGroupWrapper wrapper) {
    }

    @Override
    public void showDraft(Draft draft) {
        // An empty templateId or "0" opens the free-form board; any other value opens the template
        // board. Both send the draft and return the card under request 102.
        if (TextUtils.isEmpty(draft.getTemplateId()) || draft.getTemplateId().equals("0")) {
            // 自由卡
            Intent intent = new Intent(ChatMessageActivity.this, FreedomBoardActivity.class);
            intent.putExtra("extra.title", getString(com.tordelix.collocation.R.string.create_card_with_friend));
            intent.setAction("action.send_to_chat");
            intent.putExtra("extra.draft", draft);
            startActivityForResult(intent, 102);
        } else {
            // 标准（图文）卡
            Intent intent = new Intent(ChatMessageActivity.this, TemplateBoardActivity.class);
            intent.putExtra("extra.title", getString(com.tordelix.collocation.R.string.create_card_with_friend));
            intent.setAction("action.send_to_chat");
            intent.putExtra("extra.draft", draft);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void setData(ChatMessageGroupWrapper wrapper) {
        this.handleGroupWrapper(wrapper);
    }

    @Override
    public void showMessages(List<ChatMessage> newMessages) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        // This is read before the list is replaced, because afterwards the size reflects the new
        // data.
        boolean isFirstLoad = messages.size() == 0;

        // remember position
        int lastViewIndex = Math.max(listView.getFirstVisiblePosition(), listView.getHeaderViewsCount());
        int dataIndex = (int) listView.getAdapter().getItemId(lastViewIndex);

        String itemId = null;
        boolean needTimeSeparator = false;
        // Records the anchor's id and whether a time separator shows above it, comparing it with
        // the previous message. A first message is compared with time 0.
        if (dataIndex >= 0 && dataIndex < adapter.getCount()) {
            itemId = adapter.getMessage(dataIndex).getId();
            ChatMessage lastMessage = adapter.getMessage(dataIndex);
            long lastItemTime = lastMessage.getCreateTime().getTime();
            long beforeItemTime;
            if (dataIndex > 0) {
                ChatMessage beforeItem = adapter.getMessage(--dataIndex);
                beforeItemTime = beforeItem.getCreateTime().getTime();
            } else {
                beforeItemTime = 0;
            }
            needTimeSeparator = ChatUtils.needsTimeSeparator(lastItemTime, beforeItemTime);
        }
        // Get the top item from the listview
        View itemView = listView.getChildAt(lastViewIndex - listView.getFirstVisiblePosition());
        int top = (itemView == null) ? 0 : itemView.getTop();

        messages.clear();
        messages.addAll(newMessages);
        adapter.notifyDataSetChanged();

        // restore position
        if (isFirstLoad) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    int position = adapter.getCount()
                            + listView.getHeaderViewsCount()
                            + listView.getLastVisiblePosition() - 1;
                    listView.setSelection(position);
                }
            });
        } else if (itemId != null) {
            // Finds the anchor again in the new list and puts it back at the same offset, allowing
            // for header rows.
            int lastItemIndex = indexOfMessage(messages, itemId);
            ChatMessage lastItem = adapter.getMessage(lastItemIndex);
            long lastItemTime = lastItem.getCreateTime().getTime();

            long beforeItemTime;
            if (lastItemIndex > 0) {
                ChatMessage beforeItem = adapter.getMessage(lastItemIndex - 1);
                beforeItemTime = beforeItem.getCreateTime().getTime();
            } else {
                beforeItemTime = 0;
            }

            boolean hasPendingTimeSeparator = ChatUtils.needsTimeSeparator(lastItemTime, beforeItemTime);
            // If the anchor showed a separator before the update but does not now, the offset is
            // moved down by 32dp converted to pixels. At a density of 2 that is 64px.
            if (needTimeSeparator && !hasPendingTimeSeparator) {
                top += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            }
            listView.setSelectionFromTop(lastItemIndex + listView.getHeaderViewsCount(), top);
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
    }

    @Override
    public void updateMessages(List<ChatMessage> messages) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

        // 是否要滚动到底部
        boolean scrollToBottom = isAtBottom();

        // 保留原来有多少条消息
        int origin = this.messages.size();
        this.messages.clear();
        this.messages.addAll(messages);
        // 更新后有多少条消息
        int current = this.messages.size();
        adapter.notifyDataSetChanged();

        // The list only jumps to the end when the user was already at the bottom and the number of
        // messages changed. An update of the same size keeps the current position.
        if (scrollToBottom && origin != current) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    int position = adapter.getCount()
                            + listView.getHeaderViewsCount()
                            + listView.getLastVisiblePosition() - 1;
                    listView.setSelection(position);
                }
            });
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
    }

    protected ChatMessagePresenter createPresenter() {
        // The presenter is built only from the chat id in the same "extra.chat" extra that
        // onCreate reads.
        Chat chat = getIntent().getParcelableExtra("extra.chat");
        return new ChatMessagePresenter(chat.getId());
    }

    @Override
    protected void goBack() {
        this.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 is group editing, which can report that the user left the group; 101
        // is adding members; 102 is a made card; 103 is picked goods.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                boolean exited = data.getBooleanExtra("extra.exited", false);
                if (exited) {
                    // 退出群聊之后，要把会话界面也关闭
                    this.finish();
                }
            }
        } else if (requestCode == 102) {
            // 在会话界面做卡成功之后，返回一个分享的card，这里把这个card发送到当前会话
            if (resultCode == Activity.RESULT_OK) {
                CardPoster poster = data.getParcelableExtra("extra.card_poster");
                // The poster is addressed to this chat's id before the presenter sends it.
                poster.setGroupId(this.chat.getId());
                presenter.sendPoster(poster);
            }
        } else if (requestCode == 101) {
            // 添加成员的结果不需要处理
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                Goods goods = data.getParcelableExtra("extra.goods");
                presenter.sendGoods(goods);
            }
        }
        // The superclass is called for every request code, including codes that were not handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Injection must come before anything else touches the view fields, which stay null until
        // then.
        ButterKnife.inject(this);

        setLeftButton(R.drawable.ic_top_bar_back, R.drawable.ic_touched_bkg);
        setRightButton(R.drawable.ic_add_member, R.drawable.ic_touched_bkg);

        // Everything below depends on the order: the proxy needs listView, the adapter needs the
        // messages list, bindListeners needs both the proxy and the adapter, and updateViews needs
        // chat.
        chat = getIntent().getParcelableExtra("extra.chat");
        loadHeaderProxy = new LoadHeaderViewProxy(listView);
        loadHeaderProxy.setTriggerPosition(2);
        messages = new ArrayList<>();

        User me = TordeLixApplication.getInstance().getCurrentUser();
        // The current user's uid is passed so the adapter can tell the user's own messages apart
        // from those of others.
        adapter = new ChatMessageAdapter(me.getUid(), messages);
        listView.setAdapter(adapter);

        this.bindListeners();
        updateViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume之后标记可见消息为已读
        this.markVisibleAsRead(listView.getFirstVisiblePosition());
    }

    @Override
    protected void onRightButtonClicked() {
        // In a one-to-one chat the friend is preselected in the add-member screen, which is opened
        // to create a group under request 101. In a group chat the group edit screen is opened
        // under request 100. Any other chat type does nothing.
        switch (chat.getChatType()) {
            case CHAT:
                User friend = presenter.getFriendAsUser();
                Intent intent = AddMemberActivity.createIntent(getContext(), new User[]{friend});
                intent.setAction("action.add_group");
                startActivityForResult(intent, 101);
                break;
            case GROUP:
                startActivityForResult(GroupChatEditActivity.createIntent(getContext(), chat.getId()), 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void hideEmptyView() {
        // Data has arrived, so the load header goes back to its normal state.
        loadHeaderProxy.reset();
    }

    @Override
    public void showEmptyView() {
        // No data: the header shows both the error state and the no-more-data state, which stops
        // further loads from the top.
        loadHeaderProxy.setLoadError();
        loadHeaderProxy.setNoMoreData();
    }

    /**
     * A one-to-one chat opens the free-form board with the friend preset. A group chat first opens
     * member selection, whose result also comes back under request 102 and is read as a card
     * poster.
     */
    void makeCard() {
        switch (chat.getChatType()) {
            case CHAT:
                // 创建跟当前朋友制作的自由卡
                User user = presenter.getFriendAsUser();
                Intent intent = new Intent(getContext(), FreedomBoardActivity.class);
                intent.putExtra("extra.title", getString(R.string.create_card_with, chat.getNickname()));
                intent.setAction("action.send_to_chat");
                intent.putExtra("extra.friend", user);
                startActivityForResult(intent, 102);
                break;
            case GROUP:
                // 弹出选择候选做卡人
                startActivityForResult(SelectGroupMemberActivity.createIntent(getContext(), chat.getId()), 102);
                break;
            default:
                break;
        }
    }

    void requestMakeCard() {
        presenter.requestMakeCard();
    }

    void sendGoods() {
        Intent intent = new Intent(getContext(), SendGoodsActivity.class);
        startActivityForResult(intent, 103);
    }

    void sendTextMessage() {
        String content = contentInput.getText().toString();
        // Only empty text is ignored; whitespace is sent as it is. The input is cleared before the
        // text goes to the presenter.
        if (content.length() > 0) {
            contentInput.setText("");
            presenter.sendText(content);
        }
    }
}
