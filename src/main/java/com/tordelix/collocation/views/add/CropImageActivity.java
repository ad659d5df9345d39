/*
 * Lets the user crop a picture and passes the result on to one of two editors. onCreate loads the
 * image named by the image_path Uri extra, capped at 1200x1200, and shows it in the crop view. The
 * done button calls cropAndFinish, which hands the cropped bitmap to the chosen editor through
 * that editor's static field and replaces this screen with it. The simple_mode extra, true when
 * absent, picks the editor.
 */
package com.tordelix.collocation.views.add;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.collocation.views.BaseFragmentActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import com.tordelix.collocation.R;

public class CropImageActivity extends BaseFragmentActivity {

    private boolean simpleMode;
    private Bitmap bitmap;

    CropImageView cropView;

    void cropAndFinish() {

        // The bitmap goes through the editor's static field rather than the intent;
        // SimpleImageEditActivity reads sharedBitmap in its onCreate.
        Bitmap bitmap = cropView.getCroppedImage();

        Intent intent;

        if (simpleMode) {
            intent = new Intent(this, SimpleImageEditActivity.class);

            SimpleImageEditActivity.sharedBitmap = bitmap;

        } else {
            intent = new Intent(this, ComplexImageEditActivity.class);

            ComplexImageEditActivity.sourceBitmap = bitmap;
        }

        // The editor's result goes straight back to the activity that started the crop
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        startActivity(intent);

        // Zero enter and exit animations make the switch to the editor look instant.
        overridePendingTransition(0, 0);

        // Finishing removes the crop screen, so Back from the editor skips it, and the
        // forward-result flag sends the editor's result to the activity that started this one.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);
        ButterKnife.inject(this);

        setTitle("");
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_0140), R.drawable.bg_titlebar_button);

        Uri uri = (Uri) getIntent().getParcelableExtra("extra.image_path");

        // When the extra is missing, the simple editor is used.
        simpleMode = getIntent().getBooleanExtra("extra.simple_mode", true);

        ContentResolver contentResolver = getContentResolver();
        // decodeUri is tried first with a 1200x1200 limit; if bitmap is still null afterwards, the
        // MediaStore bitmap is loaded instead.
        try {
            bitmap = BitmapUtils.decodeUri(uri, contentResolver, 1200, 1200);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If neither load gives a bitmap the screen closes without setting a result.
        if (bitmap == null) {
            finish();
            return;
        }

        // Scaling runs on both load paths, so the MediaStore bitmap is also given the 1200x1200
        // limit.
        bitmap = BitmapUtils.scaleBitmap(bitmap, 1200, 1200);

        cropView.setImageBitmap(bitmap);
    }
}
