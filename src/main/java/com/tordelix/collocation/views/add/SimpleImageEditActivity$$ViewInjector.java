/*
 * Binds the simple editor's image view and background-clearing seek bar to the activity's
 * imageView and clearBgSeekBar fields; findRequiredView fails if either id is missing from the
 * layout.
 */
package com.tordelix.collocation.views.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class SimpleImageEditActivity$$ViewInjector<T extends SimpleImageEditActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T activity, final Object source) {
        activity.imageView = finder.castView(finder.findRequiredView(source, R.id.image_view, "field 'mImageView'"), R.id.image_view, "field 'mImageView'");
        activity.clearBgSeekBar = finder.castView(finder.findRequiredView(source, R.id.sbClearBg, "field 'clearBgSeekBar'"), R.id.sbClearBg, "field 'clearBgSeekBar'");
    }

    /**
     * Sets both fields back to null.
     */
    public void reset(final T activity) {
        activity.imageView = null;
        activity.clearBgSeekBar = null;
    }
}
