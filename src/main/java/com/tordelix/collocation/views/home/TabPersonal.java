/*
 * Shows the signed-in user's profile header inside a zooming scroll view, with a pager of two
 * pages underneath. Two radio groups, one inline and one pinned that appears once the inline one
 * scrolls out of view, are kept in step with each other and with the pager. The fragment only
 * renders: it forwards tab visibility to TabPersonalPresenter, which decides when to call
 * showUser. To change the background, a long press opens an option dialog, the pick-and-crop
 * intent writes to a temp file, and onActivityResult displays that file and hands it to the
 * presenter for upload. Views are bound in onViewCreated, and listeners are attached only after
 * that, because they depend on those views.
 */
package com.tordelix.collocation.views.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.mvp.MvpTab;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.account.UserInfoActivity;
import com.tordelix.collocation.views.other.SettingsActivity;
import com.tordelix.collocation.views.personal.AbsPersonalFooterView;
import com.tordelix.collocation.views.personal.OnScrollTopListener;
import com.tordelix.collocation.views.personal.UserFollowerActivity;
import com.tordelix.collocation.views.personal.UserFollowingActivity;
import com.tordelix.collocation.widget.PullToZoomScrollView;

import java.io.File;
import java.io.IOException;
import com.tordelix.collocation.R;
import android.widget.Toast;

public class TabPersonal extends MvpTab<TabPersonalPresenter.TabPersonalView, TabPersonalPresenter> implements TabPersonalPresenter.TabPersonalView {
    /**
     * Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of
     * ARGB_8888's 4, and IN_SAMPLE_INT downsamples by an integer factor while decoding, which
     * keeps the large background bitmap cheaper.
     */
    private static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    /**
     * These view fields are package-private so the generated injector can assign and null them.
     * They are only valid between inject and reset.
     */
    RadioGroup pinnedTabsGroup;

    RadioButton pinnedCardButton;
    RadioButton pinnedGoodsButton;
    View pinnedTab;

    RadioGroup tabsGroup;

    RadioButton cardButton;
    RadioButton goodsButton;
    PullToZoomScrollView scrollView;
    ImageView backgroundImage;
    ImageView avatarImage;
    TextView userNameText;
    TextView dapeiNameText;
    TextView signatureText;
    TextView followingNumText;
    TextView followerNumText;
    /**
     * The footer is not injected; onViewCreated creates it and adds it into flFooter.
     */
    AbsPersonalFooterView footerView;

    /**
     * Target of the crop result, set just before the picker starts. null means no background pick
     * is pending, and onActivityResult then ignores request 101.
     */
    Uri backgroundUri;
    /**
     * Last value passed to onTabVisibilityChanged; only changes are forwarded to the presenter.
     */
    private boolean visible = false;

    // Keeps the pinned tab group and the inline tab group in sync
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The pinned cases only mirror the choice into the inline group, and only the inline
            // cases page the footer. Picking a pinned button checks the inline one, which
            // re-enters this listener through the inline case and pages the footer. The loop stops
            // there because setChecked on a button that is already checked does not fire the group
            // listener again.
            switch (checkedId) {
                case R.id.rbPinnedCard:
                    cardButton.setChecked(true);
                    break;

                case R.id.my_card_tab:
                    pinnedCardButton.setChecked(true);
                    footerView.setCurrentPage(0);
                    break;

                case R.id.rbPinnedGoods:
                    goodsButton.setChecked(true);
                    break;

                case R.id.my_draft_tab:
                    pinnedGoodsButton.setChecked(true);
                    footerView.setCurrentPage(1);
                    break;
            }
        }
    };


    /**
     * Must run after injection and after footerView is created, since every listener here
     * dereferences those fields.
     */
    private void bindListeners() {
        footerView.setOnPageChangeListener(new AbsPersonalFooterView.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager has two pages: 0 is the card tab and 1 the draft tab. Any other
                // position is ignored.
                switch (position) {
                    case 0:
                        cardButton.setChecked(true);
                        break;

                    case 1:
                        goodsButton.setChecked(true);
                        break;
                }
            }
        });

        footerView.setOnScrollTopListener(new OnScrollTopListener() {
            @Override
            public void onScrollToTop() {
                // Scrolls the outer view back to the top when the footer reports it has reached
                // its own top.
                scrollView.smoothScrollTo(0, 0);
            }
        });

        tabsGroup.setOnCheckedChangeListener(checkedListener);
        pinnedTabsGroup.setOnCheckedChangeListener(checkedListener);
        scrollView.setOnScrollListener(new PullToZoomScrollView.OnScrollViewChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                // Show the pinned tabs once the inline tabs have scrolled above them
                int[] locationFooter = new int[2];
                tabsGroup.getLocationInWindow(locationFooter);
                int[] locationTab = new int[2];
                pinnedTab.getLocationInWindow(locationTab);
                // Index 1 of getLocationInWindow is the window y coordinate. Once the inline
                // group's top is above the pinned bar's top, the inline tabs have scrolled past
                // and the pinned copy is shown.
                if (locationFooter[1] < locationTab[1]) {
                    pinnedTab.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the pinned bar's layout slot, so its window
                    // position stays measurable for the next comparison.
                    pinnedTab.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Restores placeholder images, blank names, the default signature string and zero counts, used
     * when there is no user to show.
     */
    private void resetViews() {
        avatarImage.setImageResource(R.drawable.ic_default_avatar);
        backgroundImage.setImageResource(R.drawable.bg_personal_default);
        userNameText.setText("");
        dapeiNameText.setText("");
        signatureText.setText(getString(R.string.str_01ff));
        followingNumText.setText("0");
        followerNumText.setText("0");
    }

    @Override
    public String getTitle(Context context) {
        // Title and subtitle use the same string resource.
        return context.getString(R.string.str_01d5);
    }

    @Override
    public void showUser(User user) {
        // A null user clears the header back to its placeholders.
        if (user == null) {
            resetViews();
        } else {
            // An empty or null background URL falls back to the bundled default image; otherwise
            // the image loader fills the view asynchronously.
            if (!TextUtils.isEmpty(user.getBackground())) {
                ImageLoader.getInstance().displayImage(user.getBackground(), backgroundImage, DISPLAY_OPTIONS);
            } else {
                backgroundImage.setImageResource(R.drawable.bg_personal_default);
            }
            // Passes the avatar dimension in pixels and the default avatar drawable to the
            // thumbnail loader.
            int p = getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            ThumbnailImageViewUtils.loadThumbnail(avatarImage, user.getAvatar(), p, 0, R.drawable.ic_default_avatar, false);
            userNameText.setText(user.getNickname());
            // The numeric id is a format argument of the string resource, not shown raw.
            dapeiNameText.setText(getString(R.string.str_0148, user.getNumId()));
            signatureText.setText(TextUtils.isEmpty(user.getSignature()) ?
                    getString(R.string.str_01ff) : user.getSignature());
            // String.valueOf is required because setText(int) would treat the count as a string
            // resource id.
            followingNumText.setText(String.valueOf(user.getFollowingCount()));
            followerNumText.setText(String.valueOf(user.getFollowerCount()));
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showToast(msg, Toast.LENGTH_SHORT);
    }

    protected TabPersonalPresenter createPresenter() {
        return new TabPersonalPresenter();
    }

    @Override
    public String getSubtitle(Context context) {
        return context.getString(R.string.str_01d5);
    }

    @Override
    public void onTabVisibilityChanged(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (this.presenter != null) {
                presenter.setVisible(visible);
            }
        }
    }

    /**
     * Only the first option (position 0) starts anything; other positions close the dialog without
     * effect. Always returns true so the long click is consumed.
     */
    boolean showBackgroundOptions() {
        String[] backgroundOptions = getResources().getStringArray(R.array.background_options);
        new OptionDialog(getActivity(), null, backgroundOptions, new OptionDialog.OnItemClickListener() {

            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    // The crop output always goes to the same file name in the temp directory, so
                    // each pick overwrites the last one.
                    backgroundUri = Uri.fromFile(
                            new File(BitmapUtils.getTempDirOrFallback(getContext()), "background.jpg"));
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // The 1080:735 crop aspect matches the ratio onViewCreated uses for the header
                    // height. Fixed output size and scale are skipped when Utils.isSpecialDevice
                    // is true.
                    i.putExtra("crop", "true");
                    i.putExtra("aspectX", 1080);
                    i.putExtra("aspectY", 735);
                    if (!Utils.isSpecialDevice()) {
                        i.putExtra("outputX", 1080);
                        i.putExtra("outputY", 735);
                        i.putExtra("scale", false);
                    }
                    // With an output URI, the cropper writes the image to backgroundUri, and
                    // onActivityResult reads it back from there instead of from the returned data.
                    i.putExtra("output", backgroundUri);
                    i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // Request code 101 is what onActivityResult matches.
                    startActivityForResult(i, 101);
                }
            }
        }).show();
        return true;
    }

    void openUserInfo() {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        // The UserInfoActivity intent is passed through LoginActivity.createRegisterIntent, and
        // the intent that comes back is the one started.
        startActivity(LoginActivity.createRegisterIntent(getContext(), intent));
    }

    void openFollowing() {
        User user = TordeLixApplication.getInstance().getCurrentUser();
        // With no current user the tap does nothing.
        if (user != null) {
            Intent intent = UserFollowingActivity.newIntent(getContext(), user.getUid(), user.getNickname());
            startActivity(LoginActivity.createRegisterIntent(getContext(), intent));
        }
    }

    void openFollowers() {
        User user = TordeLixApplication.getInstance().getCurrentUser();
        if (user != null) {
            Intent intent = UserFollowerActivity.newIntent(getContext(), user.getUid(), user.getNickname());
            startActivity(LoginActivity.createRegisterIntent(getContext(), intent));
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tab_personal_off;
    }

    @Override
    public int getSelectedIconResId() {
        return R.drawable.ic_tab_personal_on;
    }

    @Override
    public int getTabBarColorResId() {
        return android.R.color.transparent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's pick request with a pending URI is handled. super always runs
        // afterward, so other request codes still reach the base class.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && backgroundUri != null) {
            try {
                // Decodes the cropped file through the content resolver. A null bitmap means
                // neither display nor upload happens.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), backgroundUri);
                if (bitmap != null) {
                    backgroundImage.setImageBitmap(bitmap);
                    // getPath on the file URI gives the temp file, which the presenter uploads.
                    presenter.updateBackground(new File(backgroundUri.getPath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared whether decoding succeeded or threw, so a later stray result for 101 is
            // ignored.
            backgroundUri = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        View layout = inflater.inflate(R.layout.fragment_tab_personal, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must come first; every line below reads injected fields.
        ButterKnife.inject(this, view);
        int w = getResources().getDisplayMetrics().widthPixels;
        // The header keeps a 1080:735 ratio to the screen width. For example, w = 720 gives h =
        // 720 * 735 / 1080 = 490, a maximum zoom height of 490 * 8 / 5 = 784, and a background
        // height of 490 * 6 / 5 = 588.
        int h = w * 735 / 1080;
        scrollView.setZoomHeight(h);
        scrollView.setZoomMaxHeight(h * 8 / 5);

        int headerHeight = h * 6 / 5;
        ViewGroup.LayoutParams headerParams = backgroundImage.getLayoutParams();
        headerParams.height = headerHeight;
        backgroundImage.setLayoutParams(headerParams);

        FrameLayout flFooter = (FrameLayout) view.findViewById(R.id.flFooter);
        // The footer uses the child fragment manager, so its pages belong to this fragment. It is
        // inserted at index 0 so it sits beneath any other children of flFooter.
        footerView = AbsPersonalFooterView.create(getContext(), getChildFragmentManager());
        flFooter.addView(footerView, 0);
        // Starts on page 0, matching the card tab.
        footerView.setCurrentPage(0);

        bindListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getBackgroundColorResId() {
        return android.R.color.transparent;
    }

    @Override
    public int getHomeIconRes() {
        return R.drawable.bg_titlebar_button;
    }

    @Override
    public int getActionIconRes() {
        return R.drawable.ic_title_settings;
    }

    /**
     * The action button opens settings; both callbacks start the same screen.
     */
    @Override
    public void onAddGoodsClick() {
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    @Override
    public void onCreateOutfitClick() {
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

}
