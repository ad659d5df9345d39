/*
 * Shows the signed-in user's profile and lets them change avatar, nickname, signature and interest
 * sex, passing each change to a UserInfoPresenter. onCreate restores the pending avatar Uri,
 * inflates the layout, injects the views and decides whether to show the no-avatar badge. onResume
 * refills the views from the application's current user. Clicks on the row containers reach
 * showAvatarOptions, editUserName, editSignature, showSexDialog and openUserLabels through the
 * view injector. Picking an avatar spans pickAvatarImage and onActivityResult, which share
 * avatarUri and request code 103. The loaded image ends up in avatarBitmap, exposed through
 * getAvatarBitmap and getAvatarFile.
 */
package com.tordelix.collocation.views.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.util.ViewUtils;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.ui.SelectionDialog;

import java.io.File;
import java.io.IOException;
import com.tordelix.collocation.R;
import android.widget.Toast;

public class UserInfoActivity extends MvpActivity<UserInfoPresenter.UserInfoView, UserInfoPresenter> implements UserInfoPresenter.UserInfoView {

    /**
     * These are package-private so the view injector in this package can assign them. They are
     * null until ButterKnife.inject runs in onCreate.
     */
    ImageView avatarView;
    EditText userNameInput;
    EditText signatureInput;
    TextView sexText;

    private BadgeView badge;
    private Bitmap avatarBitmap;
    /**
     * Target file for the cropped image. It is set just before the picker starts and survives
     * recreation through the saved instance state.
     */
    private Uri avatarUri;

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    void showAvatarOptions() {
        String[] options = getResources().getStringArray(R.array.avatar_options);
        new OptionDialog(this, null, options, new OptionDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Only the first option starts a pick; any other position closes the dialog
                // without doing anything.
                if (position == 0) {
                    pickAvatarImage();
                }
            }
        }).show();
    }

    void editUserName() {
        userNameInput.requestFocus();
        userNameInput.setSelection(userNameInput.getText().length());
        ViewUtils.showSoftInput(userNameInput);
    }

    void editSignature() {
        signatureInput.requestFocus();
        signatureInput.setSelection(signatureInput.getText().length());
        ViewUtils.showSoftInput(signatureInput);
    }

    void showSexDialog() {
        final String[] sexes = new String[]{getString(R.string.str_01f3), getString(R.string.str_01f5)};
        // Falls back to the first entry when the shown label matches neither string, for example
        // while it is still empty.
        int selectedSexIndex = 0;

        for (int i = 0; i < sexes.length; i++) {
            if (TextUtils.equals(sexText.getText(), sexes[i])) {
                selectedSexIndex = i;
                break;
            }
        }

        SelectionDialog dialog = new SelectionDialog(this, null, sexes, selectedSexIndex, new SelectionDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                sexText.setText(sexes[position]);
                // Index 0 maps to FEMALE and index 1 to MALE, the same pairing onResume uses to
                // choose the label.
                if (position == 0) {
                    presenter.setInterestSex(AccountAPI.InterestSex.FEMALE);
                } else {
                    presenter.setInterestSex(AccountAPI.InterestSex.MALE);
                }
            }
        });
        dialog.show();
    }

    void openUserLabels() {
        startActivity(new Intent(this, UserLabelActivity.class));
    }

    private void bindEditorActions() {
        userNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Trimming sends "  abc " as "abc". An all-blank entry is sent as an empty
                    // string.
                    String input = v.getText().toString().trim();
                    presenter.updateNickname(input);
                    v.clearFocus();
                    ViewUtils.hideSoftInput(v);
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });

        signatureInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String input = v.getText().toString().trim();
                    presenter.updateSignature(input);
                    v.clearFocus();
                    ViewUtils.hideSoftInput(v);
                }
                return false;
            }
        });
    }

    @Override
    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    @Override
    public File getAvatarFile() {
        // Returns null until a pick has begun. The path comes straight from the file Uri, so the
        // file may not exist if no image came back.
        return avatarUri != null ? new File(avatarUri.getPath()) : null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling a dialog is also forwarded to the presenter, after the base class has handled
        // it.
        presenter.cancel();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored first so that a pick result arriving after the activity was recreated still
            // finds its crop target.
            avatarUri = savedInstanceState.getParcelable("avatarUri");
        }
        setContentView(R.layout.activity_user_info);
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        // Must follow setContentView because the injector requires every view id. It must also
        // precede the badge, which attaches to avatarView.
        ButterKnife.inject(this);
        badge = new BadgeView(avatarView.getContext(), avatarView);
        badge.setBackgroundResource(R.drawable.bg_badge_dot);
        if (isAvatarMissing()) {
            showBadge();
        } else {
            hideBadge();
        }
        bindEditorActions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("avatarUri", avatarUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so text typed but not confirmed with Done is replaced by the
        // stored values when returning from another screen.
        User user = TordeLixApplication.getInstance().getCurrentUser();
        if (user != null) {
            int dimen = getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(), dimen, 0, R.drawable.ic_default_avatar, false);
            userNameInput.setText(user.getNickname());
            signatureInput.setText(user.getSignature() != null ? user.getSignature() : "");
            AccountAPI.InterestSex sex = user.getSex();
            // For any other sex value the label keeps whatever it showed before.
            if (AccountAPI.InterestSex.FEMALE.equals(sex)) {
                sexText.setText(R.string.str_01f3);
            } else if (AccountAPI.InterestSex.MALE.equals(sex)) {
                sexText.setText(R.string.str_01f5);
            }
        } else {
            // With no user, the sex label is left as it was.
            avatarView.setImageResource(R.drawable.ic_default_avatar);
            userNameInput.setText("");
            signatureInput.setText("");
        }
    }

    final void pickAvatarImage() {
        File tempDir = BitmapUtils.getTempDirOrFallback(getContext());
        // The file name is fixed, so each pick overwrites the previous image in the temp
        // directory.
        avatarUri = Uri.fromFile(new File(tempDir, "avatar.jpg"));
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // When Utils.isSpecialDevice is true, the 400x400 output size and scale flag are left out
        // and only the 1:1 aspect request remains.
        if (!Utils.isSpecialDevice()) {
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("scale", false);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 103 must match the case checked in onActivityResult.
        startActivityForResult(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK) {
                    if (avatarUri != null) {
                        try {
                            // Reads from avatarUri rather than data, since the picker was told via
                            // EXTRA_OUTPUT to write the crop to that file.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), avatarUri);
                            if (bitmap != null) {
                                avatarBitmap = bitmap;
                                avatarView.setImageBitmap(avatarBitmap);
                                presenter.uploadAvatar();
                                hideBadge();
                            }
                        } catch (IOException e) {
                            // On a read failure the shown avatar, the badge and the presenter are
                            // all left unchanged.
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // The base class still receives every result, including 103.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Small dot on the avatar shown while the user has no avatar yet
    private void showBadge() {
        badge.show();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The int cast truncates. For example, at density 1.5 the 6dp size becomes 9px and the
        // 14dp margins become 21px.
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        lp.gravity = Gravity.CENTER;
        // Left and bottom margins of 14dp move the centered dot away from the middle of the
        // avatar.
        lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()), 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(0, 0, 0, 0);
        badge.setLayoutParams(lp);
    }

    private void hideBadge() {
        badge.hide();
    }

    private boolean isAvatarMissing() {
        User user = TordeLixApplication.getInstance().getCurrentUser();
        // Returns false when nobody is signed in, so onCreate hides the badge rather than showing
        // it.
        return user != null && TextUtils.isEmpty(user.getAvatar());
    }
}
