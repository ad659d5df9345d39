/*
 * Shows a vertical list of messages and sends taps on a message to a card-detail or user screen.
 * onCreate builds the RecyclerView, a load proxy whose footer the adapter appends as an extra last
 * row, an empty-state view placed beside the list, and a floating scroll-to-top button. It then
 * calls initListeners, which attaches handlers that use all of these objects. setData takes a
 * message array and replaces the contents of the messages list, which the adapter reads directly.
 * showLoadMoreButton and showNoMoreData change the proxy's load state. The adapter picks one of
 * three row layouts per message and stores each row's position as a view tag, so the click handler
 * can find the message that was tapped.
 */
package com.tordelix.collocation.views.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.personal.PersonalActivity;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.widget.DividerItemDecoration;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadRecyclerViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageCenterActivity extends
        MvpLceActivity<Message[], MvpLceLoadView<Message[]>, MessageCenterPresenter>
        implements MvpLceLoadView<Message[]> {

    /**
     * Scroll-to-top button; the scroll listener feeds it position data through onListScrolled, and
     * onCreate sets its first show position to 8.
     */
    FloatingActionButton fab;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    private LoadRecyclerViewProxy loadProxy;

    private MessageAdapter adapter;
    /**
     * The same list instance the adapter holds; setData changes it in place so the adapter sees
     * the new items, and the click handler indexes it by a row's tagged position.
     */
    List<Message> messages;

    /**
     * Empty-state view added to the list's parent as a sibling of the list; setData makes it
     * visible only when an empty array arrives.
     */
    private View emptyView;

    /**
     * Must run after onCreate has created fab, layoutManager, adapter and loadProxy, because every
     * listener below is attached to or reads one of them.
     */
    private void initListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump close to the top first, then scroll smoothly the rest of the way
                if (layoutManager.findFirstVisibleItemPosition() > 8) {
                    // Example: with row 40 first on screen, the list jumps to row 8 and then
                    // animates only the last 8 rows instead of 40.
                    recyclerView.scrollToPosition(8);
                }
                recyclerView.smoothScrollToPosition(0);
            }
        });

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the adapter position set in onBindViewHolder, and it equals the index
                // in messages because the only extra row comes last and never gets this listener.
                int pos = (int) v.getTag(R.id.tag_index);
                Message msg = messages.get(pos);
                if (v.getId() == R.id.vContent) {
                    // follow or image one
                    if (!ArraysUtils.isEmpty(msg.getUserCardId())) {
                        // A message with card ids opens the detail screen of the first card; the
                        // Card passed on has only its id set.
                        String cardId = msg.getUserCardId()[0];
                        Card card = new Card();
                        card.setId(cardId);
                        Intent intent = CardDetailActivity.newIntent(getContext(), card);
                        startActivity(intent);
                    } else {
                        // go to user
                        User user = msg.getUser();
                        // With no user, or a user with an empty uid, the tap does nothing.
                        if (user != null && !TextUtils.isEmpty(user.getUid())) {
                            startActivity(UserPersonalActivity.createIntent(getContext(), user));
                        }
                    }
                } else if (v.getId() == R.id.ivAvatar) {
                    // go to user
                    User user = msg.getUser();
                    // The avatar tap applies the same user check as the content tap with no card
                    // ids.
                    if (user != null && !TextUtils.isEmpty(user.getUid())) {
                        startActivity(UserPersonalActivity.createIntent(getContext(), user));
                    }
                }
            }
        });

        loadProxy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // visibleItemCount is inclusive: with first row 3 and last row 7 it is 5. The
                // total count passed on includes the footer row.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.findLastVisibleItemPosition() - firstVisibleItem + 1;
                fab.onListScrolled(MessageCenterActivity.this.recyclerView, firstVisibleItem, visibleItemCount, layoutManager.getItemCount());
            }
        });

        loadProxy.setOnLoadListener(new LoadRecyclerViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks the presenter for its current page; see
                // MessageCenterPresenter.clearReloading.
                presenter.clearReloading();
            }
        });
    }

    @Override
    public void setData(Message[] messages) {
        // The array must not be null, because its length is read here. An empty array shows the
        // empty view, and any message hides it.
        emptyView.setVisibility((messages.length > 0) ? View.GONE : View.VISIBLE);
        // This replaces the list rather than appending to it, so each call must carry the full
        // set; the presenter's mergeData joins earlier and new pages for this.
        this.messages.clear();
        this.messages.addAll(Arrays.asList(messages));
        // Rebinds every row, including the trailing footer row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        setRightButton(R.drawable.ic_title_message_right, R.drawable.bg_titlebar_button);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.rvMessages);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        loadProxy = new LoadRecyclerViewProxy(recyclerView);
        loadProxy.setTriggerOffset(4);

        // The adapter keeps this exact list, so whatever is in messages is what the list displays.
        messages = new ArrayList<>();
        adapter = new MessageAdapter(messages);
        View footerView = loadProxy.getFooterView();
        // The proxy's footer is handed over as the adapter's header view, but getItemViewType
        // gives it the positions past the last message, so it shows at the bottom.
        adapter.setHeaderView(footerView);
        recyclerView.setAdapter(adapter);

        // The parent is passed only for layout params (attach is false); the view is added to that
        // parent by hand below.
        emptyView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_empty_common, (ViewGroup) recyclerView.getParent(), false);
        {
            ((ImageView) emptyView.findViewById(R.id.icon))
                    .setImageResource(R.drawable.ic_empty_users);
            ((TextView) emptyView.findViewById(R.id.tvTitle))
                    .setText(R.string.str_0123);
            emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        }
        // Stays hidden until setData delivers an empty array.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) recyclerView.getParent())
                .addView(emptyView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The same 8 as the jump threshold in the fab click handler.
        fab.setFirstShowPosition(8);

        // Called last because the listeners use fab, layoutManager, adapter and loadProxy, all
        // created above.
        initListeners();
    }

    @Override
    protected void onRightButtonClicked() {
        startActivity(new Intent(this, PersonalActivity.class));
    }

    protected MessageCenterPresenter createPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    public void showLoadMoreButton() {
        // showLoadMoreButton resets the proxy's load state; showNoMoreData below marks the end
        // with setLoadEnd.
        loadProxy.resetLoad();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    /**
     * Renders messages from a list it shares with the activity, plus one extra trailing row when a
     * header view is set. View type 0 is a follow message, 1 a message with at most one image, 2 a
     * message with several images, and 3 the extra row.
     */
    public static class MessageAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Message> items;

        public MessageAdapter(List<Message> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Example: 5 messages and a header view give 6 rows, with position 5 as the extra row.
            return this.headerView == null ? this.items.size() : this.items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            // Positions past the messages exist only when a header view is set, because
            // getItemCount adds the extra row only in that case.
            if (position >= this.items.size()) {
                type = 3;
            } else {
                Message msg = items.get(position);
                if (Message.MsgType.FOLLOW.equals(msg.getMsgType())) {
                    type = 0;
                } else {
                    // Two or more images select the multi-image layout; zero, one or null images
                    // use the single-image layout, whose bind hides the picture when there is
                    // none.
                    if (msg.getImages() != null && msg.getImages().length > 1) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 0 to 3, so each type reaches a case that sets the
            // holder.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    View contentView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_message_follow, parent, false);
                    holder = new FollowViewHolder(contentView);
                    // The listener is attached when the holder is created, so holders created
                    // before setOnItemClickListener is called never get it.
                    if (clickListener != null) {
                        ((FollowViewHolder) holder).contentView.setOnClickListener(clickListener);
                    }
                    break;
                case 1:
                    contentView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_message_image_one, parent, false);
                    holder = new ImageOneViewHolder(contentView);
                    // Single-image rows take taps on both the avatar and the content view; the
                    // activity's handler tells them apart by view id.
                    if (clickListener != null) {
                        ((ImageOneViewHolder) holder).avatarView.setOnClickListener(clickListener);
                        ((ImageOneViewHolder) holder).contentView.setOnClickListener(clickListener);
                    }
                    break;
                case 2:
                    contentView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_message_image_some, parent, false);
                    holder = new ImageSomeViewHolder(contentView);
                    // The multi-image holder has no content view field, so only its avatar is
                    // clickable.
                    if (clickListener != null) {
                        ((ImageSomeViewHolder) holder).avatarView.setOnClickListener(clickListener);
                    }
                    break;
                case 3:
                    // Wraps the one headerView instance; the adapter has at most one row of this
                    // type.
                    holder = new HeaderViewHolder(this.headerView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The extra row is a HeaderViewHolder and matches none of these branches, so it is
            // never bound and items is never read past its end.
            if (holder instanceof FollowViewHolder) {
                // Tags go, under tag_index, only on the views that received the click listener,
                // which is where the activity's handler reads them.
                Message msg = items.get(position);
                ((FollowViewHolder) holder).contentView.setTag(
                        R.id.tag_index, position
                );
                ((FollowViewHolder) holder).bind(msg);
            } else if (holder instanceof ImageOneViewHolder) {
                Message msg = items.get(position);
                ((ImageOneViewHolder) holder).avatarView.setTag(
                        R.id.tag_index, position
                );
                ((ImageOneViewHolder) holder).contentView.setTag(
                        R.id.tag_index, position
                );
                ((ImageOneViewHolder) holder).bind(msg);
            } else if (holder instanceof ImageSomeViewHolder) {
                Message msg = items.get(position);
                ((ImageSomeViewHolder) holder).avatarView.setTag(
                        R.id.tag_index, position
                );
                ((ImageSomeViewHolder) holder).bind(msg);
            }
        }

        /**
         * One listener serves every clickable view in every row type; onCreateViewHolder decides
         * which views get it.
         */
        public void setOnItemClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private View.OnClickListener clickListener;

        /**
         * This view is shown after the last message, because getItemViewType returns 3 for
         * positions past the items.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        private View headerView;

        /**
         * Follow-type row showing the avatar, an optional nickname, the message text and the time;
         * the constructor fills the view fields through ButterKnife.inject.
         */
        public static class FollowViewHolder extends RecyclerView.ViewHolder {
            View contentView;

            ImageView avatarView;

            TextView nameView;

            TextView msgView;

            TextView timeView;

            private int avatarSize;

            public FollowViewHolder(View itemView) {
                super(itemView);
                // The avatar pixel size is read once per holder and reused for every thumbnail
                // load in bind.
                avatarSize = itemView.getContext()
                        .getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
                ButterKnife.inject(this, itemView);
            }

            public void bind(Message message) {
                User user = message.getUser();
                // With no user, the avatar load is skipped and only the name is hidden; a user
                // with an empty nickname also hides the name.
                if (user != null) {
                    ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(),
                            avatarSize, 0, R.drawable.ic_default_avatar);
                    if (!TextUtils.isEmpty(user.getNickname())) {
                        nameView.setText(user.getNickname());
                        nameView.setVisibility(View.VISIBLE);
                    } else {
                        nameView.setVisibility(View.GONE);
                    }
                } else {
                    nameView.setVisibility(View.GONE);
                }
                msgView.setText(message.getMsg());
                timeView.setText(message.getCreateTime());
            }
        }

        /**
         * Row for non-follow messages with at most one image; it has the follow row's fields plus
         * one image view and its pixel size.
         */
        public static class ImageOneViewHolder extends RecyclerView.ViewHolder {

            View contentView;

            ImageView avatarView;

            TextView nameView;

            TextView msgView;

            TextView timeView;

            ImageView imageView;

            private int avatarSize;
            private int imageSize;

            public ImageOneViewHolder(View itemView) {
                super(itemView);
                avatarSize = itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.user_avatar_size);
                imageSize = itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.message_image_size);
                ButterKnife.inject(this, itemView);
            }

            public void bind(Message message) {
                User user = message.getUser();
                if (user != null) {
                    ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(),
                            avatarSize, 0, R.drawable.ic_default_avatar);
                    if (!TextUtils.isEmpty(user.getNickname())) {
                        nameView.setText(user.getNickname());
                        nameView.setVisibility(View.VISIBLE);
                    } else {
                        nameView.setVisibility(View.GONE);
                    }
                } else {
                    nameView.setVisibility(View.GONE);
                }
                msgView.setText(message.getMsg());
                timeView.setText(message.getCreateTime());
                String[] images = message.getImages();
                // Shows only the first image. A null or empty array hides the image view, which
                // also resets a recycled row that had shown one.
                if (images != null && images.length > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    ThumbnailImageViewUtils.loadThumbnail(imageView, images[0], imageSize, 0);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Row for messages with two or more images; one thumbnail per image is added to
         * imagesLayout at bind time.
         */
        public static class ImageSomeViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;

            TextView nameView;

            TextView msgView;

            TextView timeView;

            LinearLayoutCompat imagesLayout;

            private int avatarSize;
            private int imageSize;

            public ImageSomeViewHolder(View itemView) {
                super(itemView);
                avatarSize = itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.user_avatar_size);
                imageSize = itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.message_image_size);
                ButterKnife.inject(this, itemView);
            }

            public void bind(Message message) {
                User user = message.getUser();
                if (user != null) {
                    ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(),
                            avatarSize, 0, R.drawable.ic_default_avatar);
                    if (!TextUtils.isEmpty(user.getNickname())) {
                        nameView.setText(user.getNickname());
                        nameView.setVisibility(View.VISIBLE);
                    } else {
                        nameView.setVisibility(View.GONE);
                    }
                } else {
                    nameView.setVisibility(View.GONE);
                }
                msgView.setText(message.getMsg());
                timeView.setText(message.getCreateTime());

                // Holders are recycled, so without this clear the previous message's thumbnails
                // would stay and the new ones would be appended after them.
                imagesLayout.removeAllViews();
                // getImages is not null-checked here because getItemViewType sends only messages
                // with more than one image to this holder.
                for (String url : message.getImages()) {
                    ImageView imageView = new ImageView(itemView.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.drawable.bg_message_image);
                    // Converts 2dp to pixels for the screen density; for example, density 2.0
                    // gives 4px.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, itemView.getContext().getResources().getDisplayMetrics());
                    imageView.setPadding(padding, padding, padding, padding);
                    // Each thumbnail is a fixed imageSize square, and the image is loaded at that
                    // same size.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                    imagesLayout.addView(imageView, lp);
                    ThumbnailImageViewUtils.loadThumbnail(imageView, url, imageSize, 0);
                }
            }
        }
    }
}
