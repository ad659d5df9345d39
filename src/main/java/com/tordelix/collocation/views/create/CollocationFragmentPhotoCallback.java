/*
 * Receives one asynchronously loaded bitmap and puts it into the fragment's photo slot.
 */
package com.tordelix.collocation.views.create;

import android.graphics.Bitmap;

import com.tordelix.app.net.AsyncBitmapLoader;

class CollocationFragmentPhotoCallback implements AsyncBitmapLoader.ImageCallBack {
  final CollocationFragment fragment;
  /**
   * Slot in both photos and the template layout, so it must be within the photos array.
   */
  final int index;

  CollocationFragmentPhotoCallback(CollocationFragment fragment, int index) {
    this.fragment = fragment;
    this.index = index;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap) {
    // Bitmaps arriving while not resumed are dropped. onResume requests them again.
    if (fragment.isResumed()) {
      fragment.photos[index] = bitmap;
      fragment.templateLayout.setPhoto(index, bitmap);
    }
  }
}
