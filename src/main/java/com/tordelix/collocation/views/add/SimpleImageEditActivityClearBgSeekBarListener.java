/*
 * Turns the seek bar position into the activity's blurLevel as progress * 30 / 100 with integer
 * division, so 50 gives 15 and 7 gives 2. It runs background removal only when the user lifts
 * their finger, not on every step of a drag.
 */
package com.tordelix.collocation.views.add;

import android.widget.SeekBar;

class SimpleImageEditActivityClearBgSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final SimpleImageEditActivity activity;

    SimpleImageEditActivityClearBgSeekBarListener(final SimpleImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.activity.blurLevel = progress * 30 / 100;
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        this.activity.applyBackgroundRemoval();
    }
}
