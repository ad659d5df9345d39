/*
 * Shows the signed-in user's profile page: a zooming header with the background and avatar, the
 * counters, and two tab pages hosted in a footer view. `onCreate` sets the layout, injects the
 * views, sizes the header from the screen width and inserts the footer before wiring the
 * listeners. The presenter pushes the user into `showUser`. Two radio groups, one in the scrolling
 * content and one pinned bar, are kept in step with each other and with the footer's page. The
 * background can be replaced by picking and cropping an image: the crop target URI is kept in
 * `pendingImageUri` until `onActivityResult` reads it back.
 */
package com.tordelix.collocation.views.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.handmark.pulltorefresh.library.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.account.UserInfoActivity;
import com.tordelix.collocation.views.home.TabPersonalPresenter;
import com.tordelix.collocation.widget.PullToZoomScrollView;

import java.io.File;
import java.io.IOException;
import android.widget.Toast;

/**
 * Acts both as the MVP view for `TabPersonalPresenter` and as its host, creating the presenter in
 * `createPresenter`.
 */
public class PersonalActivity extends MvpActivity<TabPersonalPresenter.TabPersonalView, TabPersonalPresenter> implements TabPersonalPresenter.TabPersonalView{

    /**
     * These fields are package-private so the generated injector can assign them; they are null
     * until `ButterKnife.inject` runs in `onCreate`.
     */
    View mPinnedTab;
    RadioGroup mPinnedTabsRg;
    RadioButton mPinnedCardRbtn;
    RadioButton mPinnedGoodsRbtn;

    RadioGroup mTabsRg;
    RadioButton mCardRbtn;
    RadioButton mGoodsRbtn;

    PullToZoomScrollView mScrollView;
    ImageView ivBackground;
    ImageView ivAvatar;
    TextView tvUserName;
    TextView tvDapeiName;
    TextView tvSignature;
    TextView tvFollowingNum;
    TextView tvFollowerNum;

    /**
     * Shared by all instances for the background image: cached in memory and on disk, decoded as
     * RGB_565 (2 bytes per pixel instead of 4) and downsampled by an integer factor.
     */
    private static final DisplayImageOptions displayOptions  = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .build();

    AbsPersonalFooterView mFooterView;

    /**
     * Holds the crop output location between `showAvatarOptions` and `onActivityResult`; null
     * means no pick is in progress.
     */
    Uri pendingImageUri;

    protected TabPersonalPresenter createPresenter(){
        return new TabPersonalPresenter();
    }

    /**
     * Must run after injection and after `mFooterView` exists, since every listener here
     * dereferences those fields.
     */
    private void bindListeners(){
        mFooterView.setOnPageChangeListener(new AbsPersonalFooterView.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 exist; checking the in-page button re-enters
                // `tabCheckListener`, which also checks the pinned twin.
                switch (position){
                    case 0:
                        mCardRbtn.setChecked(true);
                        break;
                    case 1:
                        mGoodsRbtn.setChecked(true);
                        break;
                }
            }
        });

        mFooterView.setOnScrollTopListener(new OnScrollTopListener() {
            @Override
            public void onScrollToTop() {
                mScrollView.smoothScrollTo(0, 0);
            }
        });
        // Both groups share one listener, which keeps the two tab bars in step.
        mTabsRg.setOnCheckedChangeListener(tabCheckListener);
        mPinnedTabsRg.setOnCheckedChangeListener(tabCheckListener);

        mScrollView.setOnScrollListener(new PullToZoomScrollView.OnScrollViewChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Show the pinned tab bar once the in-page tabs have scrolled above it
                int[] pos = new int[2];
                mTabsRg.getLocationInWindow(pos);

                int[] pos2 = new int[2];
                mPinnedTab.getLocationInWindow(pos2);
                // Compares window y coordinates: once the in-page tabs sit higher than the pinned
                // bar, the pinned copy is shown. INVISIBLE keeps its layout space so nothing below
                // shifts.
                if (pos[1] < pos2[1]) {
                    mPinnedTab.setVisibility(View.VISIBLE);
                } else {
                    mPinnedTab.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void resetViews() {
        ivAvatar.setImageResource(R.drawable.default_avatar);
        ivBackground.setImageResource(R.drawable.personal_background_default);
        tvUserName.setText("");
        tvDapeiName.setText("");
        tvSignature.setText(getString(R.string.default_signature));
        tvFollowingNum.setText("0");
        tvFollowerNum.setText("0");
    }

    @Override
    public void showUser(User user) {
        if (user == null) {
            resetViews();
        }else{
            // An empty background URL falls back to the default drawable rather than leaving the
            // previous user's image in place.
            if(!TextUtils.isEmpty(user.getBackground())){
                ImageLoader.getInstance().displayImage(user.getBackground(), ivBackground, displayOptions);
            }else{
                ivBackground.setImageResource(R.drawable.personal_background_default);
            }
            int size = getResources().getDimensionPixelSize(R.dimen.personal_avatar_size);
            // The avatar is requested at the dimension-resource size in pixels, with the default
            // avatar as its placeholder.
            ThumbnailImageViewUtils.loadThumbnail(ivAvatar, user.getAvatar(), size, 0, R.drawable.default_avatar, false);
            tvUserName.setText(user.getNickname());
            tvDapeiName.setText(getString(R.string.tordelix_id, user.getNumId()));
            tvSignature.setText(TextUtils.isEmpty(user.getSignature()) ? getString(R.string.default_signature) : user.getSignature());
            tvFollowingNum.setText(String.valueOf(user.getFollowingCount()));
            tvFollowerNum.setText(String.valueOf(user.getFollowerCount()));
        }
    }

    @Override
    public void showMessage(String message) {
        super.showToast(message, Toast.LENGTH_SHORT);
    }

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // In-page buttons switch the footer page and check the pinned twin. Pinned buttons
            // only check the in-page twin, which fires this listener again for the page switch.
            // For example, pinned goods leads to `mGoodsRbtn` being checked, then page 1. The loop
            // ends because re-checking a button that is already checked fires no new change.
            switch (checkedId) {
                case R.id.rb_tab_batchcard:
                    mPinnedCardRbtn.setChecked(true);
                    mFooterView.setCurrentPage(0);
                    break;
                case R.id.rb_tab_goods:
                    mPinnedGoodsRbtn.setChecked(true);
                    mFooterView.setCurrentPage(1);
                    break;
                case R.id.rb_collection_tab_batchcard:
                    mCardRbtn.setChecked(true);
                    break;
                case R.id.rb_collection_tab_goods:
                    mGoodsRbtn.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        setLeftButton(R.drawable.icon_more, R.drawable.icon_back);
        // Must follow `setContentView`, since the injector looks the views up in the activity's
        // content.
        ButterKnife.inject(this);

        // The header height keeps a 1080:735 ratio to the screen width. For 720 px that gives
        // 720*735/1080 = 490 px, a zoom limit of 490*8/5 = 784 px and a background height of
        // 490*6/5 = 588 px, all in integer arithmetic.
        int zoomH = getResources().getDisplayMetrics().widthPixels * 735 / 1080;
        mScrollView.setZoomHeight(zoomH);
        mScrollView.setZoomMaxHeight(zoomH * 8/5);

        int bh = zoomH * 6/5;
        ViewGroup.LayoutParams layoutParams = ivBackground.getLayoutParams();
        layoutParams.height = bh;
        ivBackground.setLayoutParams(layoutParams);

        FrameLayout mGridView = (FrameLayout) findViewById(R.id.gv_thumbnail_collection);
        mFooterView = AbsPersonalFooterView.create(getContext(), getSupportFragmentManager());
        // Inserted at index 0, so the footer sits beneath any other children of that container.
        mGridView.addView(mFooterView, 0);
        // Shows the first page at start, matching the first tab.
        mFooterView.setCurrentPage(0);
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the presenter on every resume that the screen is visible again.
        presenter.setVisibleOnResume(true);
    }

    void openFollowing(){
        User curUser = TordeLixApplication.getInstance().getCurrentUser();
        // Nothing opens when no user is signed in; otherwise the target intent is wrapped by
        // `LoginActivity.createRegisterIntent` before it starts.
        if(curUser != null){
            Intent intent = UserFollowingActivity.newIntent(getContext(), curUser.getUid(), curUser.getNickname());
            startActivity(LoginActivity.createRegisterIntent(getContext(), intent));
        }
    }

    void openFollowers(){
        User curUser = TordeLixApplication.getInstance().getCurrentUser();
        if(curUser != null){
            Intent intent = UserFollowerActivity.newIntent(getContext(), curUser.getUid(), curUser.getNickname());
            startActivity(LoginActivity.createRegisterIntent(getContext(), intent));
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    boolean showAvatarOptions(){
        String[] items = getResources().getStringArray(R.array.image_source);
        new OptionDialog(this, null, items, new OptionDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Only the first option is handled; choosing any other closes the dialog without
                // action.
                if(position == 0){
                    // The same file name is reused every time, so a new crop overwrites the last
                    // one.
                    File avatarFile = new File(BitmapUtils.getTempDirOrFallback(getContext()), "background.jpg");
                    pendingImageUri = Uri.fromFile(avatarFile);
                    Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.putExtra("crop", "true");
                    // The crop ratio 1080:735 matches the header ratio used in `onCreate`.
                    int aspectX = 1080;
                    int aspectY = 735;
                    intent.putExtra("aspectX", aspectX);
                    intent.putExtra("aspectY", aspectY);
                    // The fixed output size and the scale flag are left out on devices for which
                    // `Utils.isSpecialDevice` returns true.
                    if(!Utils.isSpecialDevice()){
                        intent.putExtra("outputX", 1080);
                        intent.putExtra("outputY", 735);
                        intent.putExtra("scale", false);
                    }
                    intent.putExtra("output", pendingImageUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // Request code 101 must match the check in `onActivityResult`.
                    startActivityForResult(intent, 101);
                }
            }
        }).show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode  == 101){
            if(resultCode  ==  RESULT_OK){
                if(pendingImageUri != null){
                    try {
                        // Reads the cropped image back from the output URI; a read failure is only
                        // logged and leaves the old background.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pendingImageUri);
                        if(bitmap != null){
                            ivBackground.setImageBitmap(bitmap);
                            // The upload is handed to the presenter only after the bitmap has
                            // decoded and been shown.
                            presenter.updateBackground(new File(pendingImageUri.getPath()));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Cleared after every successful result whether or not the decode worked; a
                    // cancelled pick leaves it set until the next pick replaces it.
                    pendingImageUri = null;
                }
            }
        }
        // The base class is called for every request code, including 101.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void openUserInfo(){
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        startActivity(LoginActivity.createRegisterIntent(getContext(), intent));
    }
}
