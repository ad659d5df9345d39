/*
 * Shows a collocation, meaning a template filled with goods photos over a background colour, and
 * can capture it as a bitmap. newInstance packs the template, goods and colour into the arguments,
 * and onCreate unpacks them and sizes photos to match the goods. Each resume starts one photo load
 * per goods item. A layout listener registered in onViewCreated keeps the template square and
 * reapplies the photos, and onDestroyView removes that listener. captureBitmap and
 * setBackgroundColor use templateLayout, so they need the view to exist.
 */
package com.tordelix.collocation.views.create;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.template.Template;
import com.tordelix.collocation.views.template.TemplateLayout;

public class CollocationFragment extends Fragment {

    /**
     * Image options shared by all instances: memory and disk caching, RGB_565 at 2 bytes per
     * pixel, and downsampling by an integer factor.
     */
    static private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    TemplateLayout templateLayout;
    /**
     * The unscaled template from the arguments; the layout listener derives the displayed template
     * from it with scaleByWidth.
     */
    Template template;

    private Goods[] goods;

    /**
     * Holds one slot per goods item at the same index; the layout listener skips null slots.
     */
    Bitmap[] photos;

    private int backgroundColor;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * The keys must match those read in onCreate. A null goods array makes onCreate throw.
     */
    static public CollocationFragment newInstance(Template template, Goods[] goodses, int baclgroundColor) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra.template", template);
        arguments.putParcelableArray("extra.goods", goodses);
        arguments.putInt("extra.background_color", baclgroundColor);

        CollocationFragment fragment = new CollocationFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    private void loadPhoto(final int index, final String url) {
        // Builds a new loader on the application context for each call, and the callback is given
        // this fragment and the goods index.
        AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader(getActivity().getApplicationContext());
        bitmapLoader.loadBitmap(url, new CollocationFragmentPhotoCallback(this, index));
    }


    /**
     * The drawing cache flag is per view, so every child is switched as well.
     */
    private static void setDrawingCacheRecursive(final View v, final boolean enable) {
        v.setDrawingCacheEnabled(enable);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                setDrawingCacheRecursive(group.getChildAt(i), enable);
            }
        }
    }


    public Bitmap captureBitmap() {
        // Turns caching on for the whole tree so that the layout's cache includes its children,
        // then turns it off again below. The result is null when no cache could be built.
        setDrawingCacheRecursive(templateLayout, true);
        Bitmap cache = templateLayout.getDrawingCache();
        Bitmap copy = null;
        if (cache != null) {
            // Copied because the cache bitmap is discarded once caching is turned off on the next
            // step.
            copy = Bitmap.createBitmap(cache);
        }
        setDrawingCacheRecursive(templateLayout, false);
        return copy;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // The field is also stored so that a recreated view picks up the colour again in
        // onViewCreated.
        this.templateLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getArguments();
        template = bundle.getParcelable("extra.template");

        // Parcelable arrays come back as Parcelable[], so each entry is cast to Goods one at a
        // time. A missing array is rejected.
        Parcelable[] temp = bundle.getParcelableArray("extra.goods");
        if (temp == null) {
            throw new IllegalArgumentException("Goodses can not be empty");
        }
        goods = new Goods[temp.length];
        for (int i = 0; i < temp.length; ++i) {
            goods[i] = (Goods) temp[i];
        }
        // Sized to the goods count so that a photo shares its goods item's index.
        photos = new Bitmap[goods.length];
        backgroundColor = bundle.getInt("extra.background_color");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_collcation, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Loads start again on every resume, the first one included, and each uses the goods
        // item's getImage URL.
        for (int i = 0; i < goods.length; ++i) {
            loadPhoto(i, goods[i].getImage());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // Applies the colour from the arguments, or the last one passed to setBackgroundColor.
        templateLayout.setBackgroundColor(backgroundColor);

        // The listener stays registered until the view is destroyed and runs after every layout
        // pass to keep the template square.
        layoutListener = new CollocationFragmentTemplateLayoutListener(this, view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null && layoutListener != null) {
            // Removing the listener stops later layout passes from running code against this
            // destroyed view.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        super.onDestroyView();
    }
}
