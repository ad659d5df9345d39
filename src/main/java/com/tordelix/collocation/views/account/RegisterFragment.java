/*
 * Runs a two-step registration page. goToNicknameStep hides the phone, code and password block and
 * shows the nickname and avatar block, and handleBackPressed reverses that. The buttons call the
 * presenter, and the getters expose the form to it. Tapping the avatar opens a cropping picker
 * that writes to photoUri. The picked image is loaded into avatarBitmap, shown and uploaded at
 * once. photoUri is kept in the saved state so the result can still be read if the fragment is
 * rebuilt while the picker is open.
 */
package com.tordelix.collocation.views.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tordelix.app.util.BitmapUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpFragment;
import com.tordelix.collocation.widget.VerifyCodeButton;

import java.io.File;
import java.io.IOException;

/**
 * The register page of LoginActivity, in two steps: phone, SMS code and password create the
 * account; then nickname and an optional avatar complete the profile and hand over to
 * LoginActivity.finishWithIntent. The avatar is uploaded as soon as it is picked.
 */
public class RegisterFragment extends MvpFragment<RegisterPresenter.RegisterView, RegisterPresenter>
        implements RegisterPresenter.RegisterView {

    @InjectView(R.id.ll_step_phone)
    View llStepPhone;
    @InjectView(R.id.ll_step_nickname)
    View llStepNickname;
    @InjectView(R.id.tv_prompt)
    TextView tvPrompt;
    @InjectView(R.id.edt_phone)
    EditText edtPhone;
    @InjectView(R.id.edt_verify_code)
    EditText edtVerifyCode;
    @InjectView(R.id.btn_verify_code)
    VerifyCodeButton btnVerifyCode;
    @InjectView(R.id.edt_password)
    EditText edtPassword;
    @InjectView(R.id.iv_avatar)
    ImageView ivAvatar;
    @InjectView(R.id.edt_nickname)
    EditText edtNickname;

    /**
     * Set only when a picked image loads. It is not saved with the instance state, so it is null
     * again after recreation.
     */
    private Bitmap avatarBitmap;
    /**
     * Target file of the crop. It is set on every avatar tap, before the user picks anything.
     */
    private Uri photoUri;

    public static RegisterFragment newInstance(String prompt) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("extra.prompt", prompt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the fragment may be rebuilt while the picker runs. Without it,
        // onActivityResult would find photoUri null and drop the picked image.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        View view = inflater.inflate(R.layout.fragment_account_register, container, false);
        ButterKnife.inject(this, view);
        LoginFragment.showPrompt(tvPrompt, getArguments());
        return view;
    }

    public String getInputPhone() {
        return getPhone();
    }

    /**
     * On the nickname step back returns to the first step; otherwise LoginActivity handles it.
     */
    public boolean handleBackPressed() {
        // Returns true when the back press was used to step back. The first step's fields keep
        // what was typed, since only visibility changes.
        if (llStepNickname.getVisibility() == View.VISIBLE) {
            llStepNickname.setVisibility(View.GONE);
            llStepPhone.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @OnClick(R.id.btn_verify_code)
    void onVerifyCodeClicked() {
        presenter.sendRegisterCode();
    }

    @OnClick(R.id.btn_register)
    void onRegisterClicked() {
        presenter.submitRegister();
    }

    @OnClick(R.id.btn_complete)
    void onCompleteClicked() {
        // The nickname is trimmed, so a nickname made only of spaces counts as empty and never
        // reaches the presenter.
        if (TextUtils.isEmpty(getNickname())) {
            showToast(getString(R.string.account_nickname_empty));
        } else {
            presenter.updateNickname();
        }
    }

    /**
     * Picks a photo and has it cropped square into avatar.jpg, as ModifyAvatarActivity does.
     */
    @OnClick(R.id.iv_avatar)
    void onAvatarClicked() {
        // Each tap points at the same avatar.jpg, so a new crop replaces the previous file.
        photoUri = Uri.fromFile(new File(BitmapUtils.getTempDirOrFallback(getActivity()), "avatar.jpg"));
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // These extras ask for a 1:1 crop scaled to 400 by 400 pixels, written as JPEG to
        // photoUri.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only if it answers request 101 from onAvatarClicked, the user did not
        // cancel, and a target file is known. Otherwise it is ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && photoUri != null) {
            try {
                // The result Intent's data is not used; the image is read back from photoUri.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                if (bitmap != null) {
                    avatarBitmap = bitmap;
                    ivAvatar.setImageBitmap(bitmap);
                    presenter.uploadAvatar();
                }
            } catch (IOException e) {
                // A read failure is only logged. avatarBitmap and the shown image keep their
                // previous values, and no upload starts.
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling the avatar upload's progress dialog stops the upload.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only the flag is set here; stopping the upload rests on the presenter reading cancelled.
        presenter.cancelled = true;
    }

    @Override
    public void setCodeEnabled(boolean enabled) {
        // An enabled value of true starts the resend countdown and false stops it, through the
        // helper shared with LoginWithPhoneFragment.
        LoginWithPhoneFragment.setTimerRunning(btnVerifyCode, enabled);
    }

    @Override
    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public String getPhone() {
        return edtPhone.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return edtVerifyCode.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Not trimmed, unlike the phone, code and nickname, so surrounding spaces stay part of the
        // password.
        return edtPassword.getText().toString();
    }

    @Override
    public String getNickname() {
        return edtNickname.getText().toString().trim();
    }

    @Override
    public void goToNicknameStep() {
        llStepPhone.setVisibility(View.GONE);
        llStepNickname.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProfileComplete() {
        ((LoginActivity) getActivity()).finishWithIntent();
    }

    @Override
    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    @Override
    public File getAvatarFile() {
        // Non-null after any avatar tap, even if the pick was cancelled, so the file may not
        // exist. It is null before the first tap unless photoUri was restored.
        return photoUri != null ? new File(photoUri.getPath()) : null;
    }
}
