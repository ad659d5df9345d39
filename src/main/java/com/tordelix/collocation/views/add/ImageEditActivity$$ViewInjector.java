/*
 * Binds the image edit screen: it stores the image view in the activity's imageView field and
 * makes tapping vSimpleBg open the crop screen in simple mode, while tapping vComplexBg opens it
 * in complex mode.
 */
package com.tordelix.collocation.views.add;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class ImageEditActivity$$ViewInjector<T extends ImageEditActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T activity, final Object source) {
        // Each findRequiredView call fails with its description string if the id is absent, so the
        // layout must hold all three views.
        activity.imageView = finder.castView(finder.findRequiredView(source, R.id.image_view, "field 'mImageView'"), R.id.image_view, "field 'mImageView'");
        final ImageEditActivity$$ViewInjector$1 simpleClickListener = new ImageEditActivity$$ViewInjector$1(this, activity);
        ((View)finder.findRequiredView(source, R.id.vSimpleBg, "method 'onSimpleBgClicked'")).setOnClickListener(simpleClickListener);
        final ImageEditActivity$$ViewInjector$2 complexClickListener = new ImageEditActivity$$ViewInjector$2(this, activity);
        ((View)finder.findRequiredView(source, R.id.vComplexBg, "method 'onComplexBgClicked'")).setOnClickListener(complexClickListener);
    }

    /**
     * Clears only imageView; the two click listeners stay on their views.
     */
    public void reset(final T activity) {
        activity.imageView = null;
    }
}
