/*
 * Binds the crop screen's views once its layout is set: it stores the crop view in the activity's
 * cropView field and attaches a listener to the done button that runs cropAndFinish.
 */
package com.tordelix.collocation.views.add;

import android.view.View;

import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.tordelix.collocation.R;

public class CropImageActivity$$ViewInjector<T extends CropImageActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T activity, final Object source) {
        // findRequiredView fails with the given description if the id is missing, so the layout
        // must contain crop_image_view and btnCropDone.
        activity.cropView = finder.castView(finder.findRequiredView(source, R.id.crop_image_view, "field 'mCropImageView'"), R.id.crop_image_view, "field 'mCropImageView'");
        final CropImageActivity$$ViewInjector$1 clickListener = new CropImageActivity$$ViewInjector$1(this, activity);
        ((View)finder.findRequiredView(source, R.id.btnCropDone, "method 'onCropDoneClicked'")).setOnClickListener(clickListener);
    }

    /**
     * Clears only cropView; the button listener stays attached.
     */
    public void reset(final T activity) {
        activity.cropView = null;
    }
}
