/*
 * Binds the popup activity's layout to its fields and clicks at runtime, in place of
 * field-by-field findViewById calls. inject looks up each view by id from the given source, stores
 * it on the target and, for the typed fields, casts it with castView. It also attaches debouncing
 * click listeners that route four views to target.close, selectAndClose, toggleCollect and
 * toggleWardrobe. reset nulls every field that inject set.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class SelectGoodsPopupActivity$$ViewInjector<T extends SelectGoodsPopupActivity> implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView fails when its id is missing from the source. The quoted description
     * only names the field and method in that failure's message.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vRoot, "field 'vRoot' and method 'onCloseClicked'");
        target.rootView = view;
        // ButterKnife's DebouncingOnClickListener drops a second click that arrives right after
        // the first. This keeps a double tap from starting two close animations.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clickedView
                ) {
                    target.close();
                }
            });
        view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
        target.contentView = view;
        view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
        // castView converts the found View to the field's declared type, such as ImageView. A
        // layout element of another type fails here rather than later in the activity.
        target.coverView = finder.castView(view, R.id.ivCover, "field 'ivCover'");
        // The select button is stored as a plain View, so no cast is needed; its click starts the
        // enlarge-and-finish path.
        view = finder.findRequiredView(source, R.id.btnSelect, "field 'btnSelect' and method 'onSelectClicked'");
        target.selectButton = view;
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clickedView
                ) {
                    target.selectAndClose();
                }
            });
        view = finder.findRequiredView(source, R.id.ivCollect, "field 'ivCollect' and method 'onCollectClicked'");
        target.collectView = finder.castView(view, R.id.ivCollect, "field 'ivCollect'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clickedView
                ) {
                    target.toggleCollect();
                }
            });
        view = finder.findRequiredView(source, R.id.ivWardrobe, "field 'ivWardrobe' and method 'onWardrobeClicked'");
        target.wardrobeView = finder.castView(view, R.id.ivWardrobe, "field 'ivWardrobe'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clickedView
                ) {
                    target.toggleWardrobe();
                }
            });
        view = finder.findRequiredView(source, R.id.tvBrand, "field 'tvBrand'");
        target.brandText = finder.castView(view, R.id.tvBrand, "field 'tvBrand'");
        view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
        target.priceText = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tvSource, "field 'tvSource'");
        target.sourceText = finder.castView(view, R.id.tvSource, "field 'tvSource'");
        view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
        target.codeText = finder.castView(view, R.id.tvCode, "field 'tvCode'");
        // The bottom strip is looked up by appcompat's shared "bottom" id rather than an app id,
        // so the layout must use that id on the strip.
        view = finder.findRequiredView(source, android.support.v7.appcompat.R.id.bottom, "field 'vBottom'");
        target.bottomView = view;
        view = finder.findRequiredView(source, R.id.btnAdd, "field 'btnAdd'");
        target.addButton = finder.castView(view, R.id.btnAdd, "field 'btnAdd'");
    }

    /**
     * Clears every field inject assigned, so the views are not reachable from the target after
     * unbinding.
     */
    @Override public void reset(T target) {
        target.rootView = null;
        target.contentView = null;
        target.coverView = null;
        target.selectButton = null;
        target.collectView = null;
        target.wardrobeView = null;
        target.brandText = null;
        target.priceText = null;
        target.sourceText = null;
        target.codeText = null;
        target.bottomView = null;
        target.addButton = null;
    }
}
