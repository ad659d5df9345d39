package com.tordelix.collocation.views.add;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

/**
 * Binds the preview image and both mode buttons. findRequiredView throws when the layout lacks any
 * of the IDs.
 */
public class ImageEditActivity$$ViewInjector<T extends ImageEditActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T activity, final Object source) {
        activity.imageView = (ImageView) finder.castView((View)finder.findRequiredView(source, 2131624068, "field 'mImageView'"), 2131624068, "field 'mImageView'");
        final ImageEditActivity$$ViewInjector$1 simpleClickListener = new ImageEditActivity$$ViewInjector$1(this, activity);
        ((View)finder.findRequiredView(source, 2131624145, "method 'onSimpleBgClicked'")).setOnClickListener(simpleClickListener);
        final ImageEditActivity$$ViewInjector$2 complexClickListener = new ImageEditActivity$$ViewInjector$2(this, activity);
        ((View)finder.findRequiredView(source, 2131624146, "method 'onComplexBgClicked'")).setOnClickListener(complexClickListener);
    }

    /**
     * Only the image field is cleared; the button listeners stay attached.
     */
    public void reset(final T activity) {
        activity.imageView = null;
    }
}
