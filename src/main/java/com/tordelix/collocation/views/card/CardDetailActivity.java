/*
 * Shows one outfit card, with its author, time, cover, tags, description and like/collect counts,
 * in a header above a grid of the card's goods. onCreate reads the card from the launch intent,
 * builds the header and grid, and draws the card at once with showCard. The full detail later
 * comes through setData, which redraws the header and refills the goods list. Clicks are handed to
 * the presenter: like, collect, goods actions, chat group, share and delete. The presenter reports
 * back through showGroup and onDeleted. The card field always holds the card drawn last, and the
 * click handlers and onDeleted read it.
 */
package com.tordelix.collocation.views.card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.CardGoodsAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.utils.CreateTimeUtils;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.next.tagview.TagCloudView;

public class CardDetailActivity extends MvpLceActivity<CardDetail, CardDetailPresenter.CardDetailView, CardDetailPresenter> implements CardDetailPresenter.CardDetailView {

    /**
     * Starts as the card from the intent and is replaced on every showCard call, so later clicks
     * and the delete result use the newest card.
     */
    Card card;
    private ImageView avatarView;
    private View inClosetView;
    private TextView nicknameView;
    private TextView timeView;
    private ImageView coverView;
    private TagCloudView tagCloudView;
    private TextView descView;
    private TextView likeButton;
    private TextView collectButton;
    private View followButton;
    private View deleteButton;
    private HeaderFooterGridView gridView;

    private List<Goods> goodsList;
    CardGoodsAdapter goodsAdapter;
    /**
     * Pixel sizes passed to the thumbnail loader; both are set in onCreate before the first
     * showCard call.
     */
    private int avatarSize;
    private int coverSize;

    /**
     * The "extra.card" key must match what onCreate and createPresenter read, or the activity gets
     * no card.
     */
    public static Intent newIntent(Context context, Card card) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("extra.card", card);
        return intent;
    }

    /**
     * Needs goodsAdapter and all header views in place, so onCreate calls it last.
     */
    private void bindListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the author shown is the one from the latest
                // showCard, not only the one from the intent.
                User user = card.getUser();
                if (user != null) {
                    Intent personal = UserPersonalActivity.createIntent(getContext(), user);
                    startActivity(personal);
                }
            }
        });

        goodsAdapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter must tag each clickable view with its position under
                // R.id.update_position. A missing tag fails when it is unboxed to int.
                int position = (int) v.getTag(R.id.update_position);
                if (v.getId() == R.id.iv_cover) {
                    Intent goodsDetail = GoodsDetailActivity.createIntent(getContext(), goodsAdapter.getGoods(position));
                    startActivity(goodsDetail);
                } else if (v.getId() == R.id.btn_collect) {
                    presenter.toggleGoodsCollect(position);
                } else if (v.getId() == R.id.btn_wardrobe) {
                    presenter.toggleGoodsWardrobe(position);
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.toggleLike();
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.toggleCollect();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.openChatGroup();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation first; cancelling passes a null listener, so that button
                // just closes the dialog.
                new CustomDialog.Builder(CardDetailActivity.this).setTitle(R.string.dialog_delete_title)
                        .setPositiveButton(R.string.dialog_delete_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.refreshCard();
                            }
                        }).setNegativeButton(R.string.dialog_delete_cancel, null)
                        .show();
            }
        });
    }

    @Override
    public void showCard(Card card) {
        this.card = card;
        User user = card.getUser();
        if (user != null) {
            ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(), avatarSize, 0,
                    R.mipmap.default_avatar, false);
            nicknameView.setText(user.getNickname());
            
            // With no signed-in user, isOwner is false: the follow button shows and delete stays
            // hidden. If the card has no author, both are hidden.
            User curUser =  TordeLixApplication.getInstance().getCurrentUser();
            boolean isOwner = curUser !=null && TextUtils.equals(user.getUid(), curUser.getUid());
            followButton.setVisibility(isOwner ? View.GONE : View.VISIBLE);
            deleteButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        } else {
            followButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // cards.
        inClosetView.setVisibility(card.isInCloset() ? View.VISIBLE : View.INVISIBLE);
        // A ready-made time string wins; otherwise the creation date is formatted; with neither,
        // the text is cleared.
        if (!TextUtils.isEmpty(card.getTime())) {
            timeView.setText(card.getTime());
        } else if (card.getCreateTime() != null) {
            timeView.setText(CreateTimeUtils.format(getContext(), card.getCreateTime().getTime()));
        } else {
            timeView.setText("");
        }

        ThumbnailImageViewUtils.loadThumbnail(coverView, this.card.getCover(), coverSize, 0);

        // Tags are joined in the order figures, labels, scenes, features. Duplicates are kept, and
        // missing groups are skipped.
        List<String> names = new ArrayList<String>();
        if (card.getFigures() != null) {
            Collections.addAll(names, card.getFigures());
        }
        if (card.getLabels() != null) {
            Collections.addAll(names, card.getLabels());
        }
        if (card.getScenes() != null) {
            Collections.addAll(names, card.getScenes());
        }
        if (card.getFeatures() != null) {
            Collections.addAll(names, card.getFeatures());
        }
        tagCloudView.setTags(names);
        
        // The description line is built from both the author's nickname and the text, so it is
        // hidden when either is missing.
        if (user != null && !TextUtils.isEmpty(card.getDesc())) {
            String userDesc = getString(R.string.text_card_desc, user.getNickname(),
                    card.getDesc());
            descView.setText(userDesc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        
        likeButton.setText(getString(R.string.text_card_like, this.card.getLikeNum()));
        collectButton.setText(getString(R.string.text_card_collect, this.card.getCollectNum()));
        likeButton.setCompoundDrawablesWithIntrinsicBounds(this.card.isLike() ? R.mipmap.icon_fav_on : R.mipmap.icon_fav_off, 0, 0, 0);
        collectButton.setCompoundDrawablesWithIntrinsicBounds(this.card.isCollect() ? R.mipmap.icon_collect_on : R.mipmap.icon_collect_off, 0, 0, 0);
    }

    /**
     * The goods array must not be null, since Arrays.asList would throw. An empty array empties
     * the grid.
     */
    public void showCardDetail(CardDetail cardDetail) {
        card = cardDetail.getCard();
        showCard(card);
        Goods[] goods = cardDetail.getGoods();
        // Cleared and refilled in place so the list object stays the one handed to the adapter in
        // onCreate.
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goods));
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGroup(Group group) {
        // Builds a group-type chat from the group's id and name. SINGLE_TOP reuses the chat screen
        // if it is already on top, and setFlags replaces any flags newIntent may have set.
        Chat chat = new Chat();
        chat.setChatType(Chat.ChatType.GROUP);
        chat.setId(group.getId());
        chat.setNickname(group.getGroupName());
        Intent intent = ChatMessageActivity.newIntent(getContext(), chat);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void setData(CardDetail result) {
        showCardDetail(result);
    }

    protected CardDetailPresenter createPresenter() {
        // Reads the same extra as onCreate, so the presenter and the activity start from the same
        // card.
        final Card card = getIntent().getParcelableExtra("extra.card");
        return new CardDetailPresenter(card);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card must come in under "extra.card", as newIntent puts it. It is dereferenced just
        // below without a null check, and createPresenter reads the same extra.
        card = getIntent().getParcelableExtra("extra.card");
        setContentView(R.layout.sk_grid_with_back);
        setLeftButton(
                R.mipmap.rc_back_button_selector, R.drawable.bg_titlebar_button
        );
        setRightButton(R.mipmap.circle_share_icon_selector, R.drawable.bg_titlebar_button);
        // The title uses the author's nickname when there is one, otherwise a generic title.
        if (card.getUser() != null) {
            setTitle(getString(R.string.title_card_with_who, card.getUser().getNickname()));
        } else {
            setTitle(R.string.title_card);
        }

        gridView = (HeaderFooterGridView) findViewById(R.id.grid_view);

        View headerView = getLayoutInflater().inflate(R.layout.header_card_detail, null);
        avatarView = (ImageView) headerView.findViewById(R.id.avatar_view);
        inClosetView = headerView.findViewById(R.id.in_closet_view);
        nicknameView = (TextView) headerView.findViewById(R.id.nickname_view);
        timeView = (TextView) headerView.findViewById(R.id.time_view);
        coverView = (ImageView) headerView.findViewById(R.id.cover_view);
        tagCloudView = (TagCloudView) headerView.findViewById(R.id.tag_cloud_view);
        descView = (TextView) headerView.findViewById(R.id.desc_view);
        likeButton = (TextView) headerView.findViewById(R.id.like_button);
        collectButton = (TextView) headerView.findViewById(R.id.collect_button);
        followButton = headerView.findViewById(R.id.follow_button);
        deleteButton = headerView.findViewById(R.id.delete_button);
        // The header is added as not selectable, so grid item clicks land only on the goods.
        gridView.addHeaderView(headerView, null, false);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.figure_avatar_size);
        // square cover scaled to 672/1080 of the screen width
        coverSize = (getResources().getDisplayMetrics().widthPixels * 672) / 1080;

        // Width and height get the same value so the cover is square before the image loads.
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = coverSize;
        layoutParams.height = coverSize;
        coverView.setLayoutParams(layoutParams);
        // Runs now so the header shows the intent's card while the detail loads. It must come
        // after avatarSize and coverSize are set, because showCard passes them to the thumbnail
        // loader.
        showCard(card);

        // The list starts empty and is filled only by showCardDetail.
        goodsList = new ArrayList<Goods>();
        goodsAdapter = new CardGoodsAdapter(goodsList);
        gridView.setAdapter(goodsAdapter);

        bindListeners();
    }

    @Override
    protected void onRightButtonClicked() {
        // A new dialog is made on each click; the chosen share way goes straight to the presenter.
        PopupShareDialog dialog = new PopupShareDialog(this);
        dialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {

            @Override
            public void onShareClicked(CardPoster.ShareWay way) {
                presenter.share(way);
            }
        });
        dialog.show();
    }

    @Override
    public void onDeleted() {
        // Tells the screen that started this one which card was deleted, using the id of the card
        // drawn last, and then closes this screen with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("extra.card_id", card.getId());
        data.putExtra("extra.card_deled", true);
        setResult(RESULT_OK, data);
        onBackPressed();
    }
}
