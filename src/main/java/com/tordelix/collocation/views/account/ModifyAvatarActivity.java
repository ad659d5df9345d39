/*
 * Lets the user pick and crop a square photo and upload it as their avatar through
 * ModifyAvatarPresenter. Tapping modify opens the system picker with crop extras, which writes the
 * result to a temp file. When the picker returns, the file is read back into avatarBitmap and
 * shown. The presenter then reads both the bitmap and the file through getAvatarBitmap and
 * getAvatarFile. The right title button starts the upload, cancelling the loading dialog aborts
 * it, and a successful save offers an exit dialog.
 */
package com.tordelix.collocation.views.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.User;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.widget.CustomDialog;

import java.io.File;
import java.io.IOException;
import android.widget.Toast;

public class ModifyAvatarActivity extends MvpActivity<ModifyAvatarPresenter.ModifyAvatarView, ModifyAvatarPresenter> implements ModifyAvatarPresenter.ModifyAvatarView{

    ImageView ivAvatar;

    /**
     * Stays null until a crop returns, and the presenter uploads nothing while it is null.
     */
    private Bitmap avatarBitmap;
    /**
     * Target file for the cropped image. It is set before the picker starts and is needed again in
     * onActivityResult and getAvatarFile.
     */
    private Uri photoUri;

    @Override
    public void showToast(String message) {
        super.showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    protected ModifyAvatarPresenter createPresenter() {
        return new ModifyAvatarPresenter();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code used by onModifyClicked. The image is read from photoUri rather
        // than from data, because the crop output was directed to that file.
        if(requestCode == 101 && resultCode == RESULT_OK){
            if(photoUri != null) {
                try {
                    Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                    if(b != null){
                        avatarBitmap = b;
                        ivAvatar.setImageBitmap(avatarBitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog sets the presenter's flag, which stops an upload in
        // progress and skips the avatar update that would follow it.
        super.onCancel(dialog);
        presenter.cancelUpload();
    }

    void onModifyClicked(){
        // Every pick reuses the same file name, so each crop overwrites the previous one.
        photoUri = Uri.fromFile(new File(BitmapUtils.getTempDirOrFallback(getContext()),"avatar.jpg"));

        Intent intent;
        intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The 400 by 400 output size and the no-scale flag are applied only on devices that
        // Utils.isSpecialDevice does not flag; those devices get only the 1:1 aspect ratio.
        if (!Utils.isSpecialDevice()) {
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("scale", false);
        }

        // Sends the crop result to photoUri as a JPEG instead of returning it in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity can still find the crop output in onActivityResult;
        // restored in onCreate.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.activity_modify_avatar);

        setLeftButton(R.drawable.x_return, R.drawable.btn_text_color);
        getTitleBar().setRightButton(getString(R.string.action_complete), R.drawable.btn_text_color);
        // Must run before ivAvatar is used below, since the injector assigns it.
        ButterKnife.inject(this);

        // square preview as wide as the screen
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = ivAvatar.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        ivAvatar.setLayoutParams(layoutParams);
        User user = TordeLixApplication.getInstance().getCurrentUser();
        if(user != null) {
            ThumbnailImageViewUtils.loadThumbnail(ivAvatar, user.getAvatar(), width, 0, R.drawable.cz_hint_image_icon, false);
        }
    }

    @Override
    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    @Override
    public File getAvatarFile() {
        // Derives the file from the uri path. It is null before the first pick, and the presenter
        // then skips the upload.
        return photoUri != null ? new File(photoUri.getPath()) : null;
    }

    @Override
    public void showExitDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_exit_modify_avatar_message)
                .setCancelable2(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_OK tells the caller that the avatar changed before the activity
                        // closes.
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                })
                .show();
    }

    @Override
    protected void onRightButtonClicked() {
        presenter.uploadAvatar();
    }
}
