/*
 * First step in editing a picked picture: it shows the image named by the image_path extra and
 * offers two background options, each opening CropImageActivity with the same Uri and request code
 * 100. The crop screen forwards its result to the editor it starts, so a code-100 result arriving
 * here comes from that editor. On RESULT_OK this screen passes the data on as its own result and
 * closes. After creation a one-time guide is shown, tracked by a saved flag.
 */
package com.tordelix.collocation.views.add;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LogUtil;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.NoviceGuideActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import com.tordelix.collocation.R;

public class ImageEditActivity extends BaseFragmentActivity {

	private Bitmap bitmap;

	ImageView imageView;

	// Shows the image edit guide the first time only
	private void showGuideIfNeeded() {

		// The flag is saved before the guide starts, so the guide is not shown again even if the
		// user leaves it early.
		if (!ConfigHelp.getInstance(getApplicationContext())
				.getBoolean("guide.image_edit", false)) {
			ConfigHelp.getInstance(getApplicationContext()).putBoolean(
					"guide.image_edit", true);

			startActivity(NoviceGuideActivity.createIntent(this,
					new int[]{R.layout.novice_guide_image_edit}));

			overridePendingTransition(0, 0);
		}
	}

	/**
	 * openSimpleCrop and openComplexCrop differ only in the simple_mode extra they pass.
	 */
	void openSimpleCrop() {

        Uri uri = (Uri) getIntent().getParcelableExtra("extra.image_path");

        Intent intent = new Intent(this, CropImageActivity.class);

        intent.putExtra("extra.simple_mode", true);
        intent.putExtra("extra.image_path", uri);

        // onActivityResult matches this request code 100.
        startActivityForResult(intent, 100);

        overridePendingTransition(0, 0);

	}

	void openComplexCrop() {

        Uri uri = (Uri) getIntent().getParcelableExtra("extra.image_path");

        Intent intent = new Intent(this, CropImageActivity.class);

        intent.putExtra("extra.simple_mode", false);
        intent.putExtra("extra.image_path", uri);

        startActivityForResult(intent, 100);

        overridePendingTransition(0, 0);

	}

	@Override
	protected void goBack() {
		onBackPressed();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a cancelled result, leaves this screen open so the user can
        // choose again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            setResult(Activity.RESULT_OK, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_edit);

		ButterKnife.inject(this);

		setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);

        imageView.setVisibility(View.VISIBLE);

		Uri uri = (Uri) getIntent().getParcelableExtra("extra.image_path");

        LogUtil.debug("ImageEdit", "uri:" + uri);

		ContentResolver contentResolver = getContentResolver();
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

		// If the image cannot be loaded the screen closes at once, and since no result was set,
		// the caller receives RESULT_CANCELED.
		if (bitmap == null) {
			finish();
			return;
		}

		// Both load paths pass through scaling with the 1200x1200 limit before display.
		bitmap = BitmapUtils.scaleBitmap(bitmap, 1200, 1200);

		imageView.setImageBitmap(bitmap);
	}

    @Override
	public void onDestroy() {

		super.onDestroy();
	}

    @Override
	public void onPause() {

		super.onPause();
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The guide is launched after creation has finished and is placed on top of this screen.
        showGuideIfNeeded();

    }

    @Override
	public void onResume() {

		super.onResume();
	}

}
