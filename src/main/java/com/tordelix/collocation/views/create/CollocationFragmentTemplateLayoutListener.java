/*
 * Keeps the template area square after each layout pass and rebuilds the scaled template when its
 * side changes. The side is the smaller of the view's width and height after a 10dp margin on
 * every edge. The layout params are set only when they differ, and loaded photos are reapplied
 * only after a rescale.
 */
package com.tordelix.collocation.views.create;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tordelix.collocation.views.template.Template;

class CollocationFragmentTemplateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final CollocationFragment fragment;
  final View view;

  CollocationFragmentTemplateLayoutListener(CollocationFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public void onGlobalLayout() {
    // For example, at density 2.0 the margin is 20 px, so a 720x1000 view gives min(680, 960) =
    // 680.
    int marginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, fragment.getResources().getDisplayMetrics());

    // 模板区域取可用宽高中较小者, 保持正方形
    int len = Math.min(view.getWidth() - 2 * marginSize, view.getHeight() - 2 * marginSize);

    ViewGroup.LayoutParams layoutParams = fragment.templateLayout.getLayoutParams();
    if (layoutParams.width != len || layoutParams.height != len) {
      layoutParams.width = len;
      layoutParams.height = len;
      fragment.templateLayout.setLayoutParams(layoutParams);
    }

    // Rescales only on the first pass or after the side changes, so repeated layout passes do not
    // reset the photos.
    if (fragment.templateLayout.getTemplate() == null || fragment.templateLayout.getTemplate().getWidth() != len) {
      Template template = fragment.template.scaleByWidth(len);
      fragment.templateLayout.setTemplate(template);
      for (int i = 0; i < fragment.photos.length; ++i) {
        if (fragment.photos[i] != null) {
          fragment.templateLayout.setPhoto(i, fragment.photos[i]);
        }
      }
    }
  }
}
