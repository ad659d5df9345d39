/*
 * Screen where the given goods are laid out on a template with a chosen background color before
 * posting. onCreate reads the goods from the intent and keeps only the templates whose child count
 * equals the number of goods. That one filtered array feeds both the pager (one
 * CollocationFragment per template) and a horizontal thumbnail strip; a second strip offers fixed
 * background colors. Pager selection, template selection and background choice are kept in step
 * through the listener classes, which read this activity's package-visible fields. The title bar's
 * right button captures the current page as a bitmap, saves it on a background thread and opens
 * PostActivity with the file path and the goods.
 */
package com.tordelix.collocation.views.create;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.utils.TemplateUtils;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.post.PostActivity;
import com.tordelix.collocation.views.template.Template;
import com.tordelix.collocation.views.template.TemplatePreview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateCollocationActivity extends BaseFragmentActivity {

    /**
     * onCreate reads the goods array under this same "extra.goods" key and throws when it is
     * absent.
     */
    public static Intent createIntent(Context packageContext, Goods[] mGoodses) {
        Intent i = new Intent(packageContext, CreateCollocationActivity.class);
        i.putExtra("extra.goods", mGoodses);
        return i;
    }

    /**
     * These three fields are filled by the view injector inside onCreate, and the listener classes
     * in this package read them directly.
     */
    ViewPager viewPager;
    RecyclerView templateList;
    RecyclerView backgroundList;

    /**
     * Colors offered in the background strip. Entry 0 is the starting background of every page,
     * which matches the strip's default selection at position 0.
     */
    static final int[] colorPalette = new int[] {
            Color.parseColor("#e5e5e7"),
            Color.parseColor("#fee5e8"),
            Color.parseColor("#ae1d24"),
            Color.parseColor("#d9e6f6"),
            Color.parseColor("#d8eac0"),
            Color.parseColor("#928179")};

    /**
     * These adapters are created in onCreate, and the click listener classes reach into them
     * directly.
     */
    CollocationFragmentAdapter collocationAdapter;
    TemplateAdapter templateAdapter;
    BackgroundAdapter backgroundAdapter;

    private Goods[] goods;
    /**
     * Only one save runs at a time. onRightButtonClicked starts a new task only when this field is
     * null or the task has finished, and onStop and onCancel clear it.
     */
    private GenImagesTask genImagesTask;

    /**
     * The adapters attach the listener only when a row is created. This must therefore run before
     * the lists first lay out; in onCreate it runs after setAdapter and before any layout pass.
     */
    private void bindListeners() {
        templateAdapter.setOnItemClickListener(new CreateCollocationActivityTemplateClickListener(this));

        backgroundAdapter.setOnItemClickListener(new CreateCollocationActivityBackgroundClickListener(this));
    }

    /**
     * Wraps around at the start. For example, with 4 templates, page 0 goes to page 3 and page 2
     * goes to page 1.
     */
    void moveToPrevious() {
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            current = collocationAdapter.getCount() - 1;
        } else {
            current -= 1;
        }
        viewPager.setCurrentItem(current);
    }

    /**
     * Mirror of moveToPrevious. For example, with 4 templates, page 3 wraps to page 0 and page 1
     * goes to page 2.
     */
    void moveToNext() {
        int current = viewPager.getCurrentItem();
        if (current == collocationAdapter.getCount() - 1) {
            current = 0;
        } else {
            current += 1;
        }
        viewPager.setCurrentItem(current);
    }

    /**
     * Runs when the pager selects a page. The guard skips the scroll and the full rebind when the
     * strip already shows this position, which is the case when the change began with a template
     * tap.
     */
    void selectTemplate(int position) {
        if (templateAdapter.getSelectedPosition() != position) {
            templateList.scrollToPosition(position);
            templateAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Pager adapter that builds one CollocationFragment per template. Every page shares the same
     * goods and the current background color.
     */
    static class CollocationFragmentAdapter extends BaseFragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private Template[] templates;
        private Goods[] goods;
        private int backgroundColor;

        public CollocationFragmentAdapter(FragmentManager fm, Template[] templates, Goods[] goods, int bgColor) {
            super(fm);
            this.fragmentManager = fm;
            this.templates = templates;
            this.goods = goods;
            this.backgroundColor = bgColor;
            // Maps each live page object to its position so that getItemPosition can report it.
            itemPositions = new HashMap<Object, Integer>();
        }

        @Override
        public Fragment getItem(int position) {
            // A page created later picks up the latest color stored by setBackgroundColor. Pages
            // that already exist are recolored by the background click listener.
            return CollocationFragment.newInstance(templates[position], goods, backgroundColor);
        }

        /**
         * Finds an existing page by the name makeFragmentName builds from the container id and
         * position. It returns null when that page has not been created or has been removed, so
         * callers must check the result.
         */
        public Fragment findFragment(View container, int position) {
            String tag = this.makeFragmentName(container.getId(), position);
            return fragmentManager.findFragmentByTag(tag);
        }

        public void setBackgroundColor(int bgColor) {
            backgroundColor = bgColor;
        }

        private HashMap<Object, Integer> itemPositions;
        @Override
        public void destroyItem(View container, int position, Object object) {
            // The map entry is dropped before the base adapter removes the page, so a destroyed
            // page never reports a stale position.
            itemPositions.remove(object);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return templates.length;
        }

        /**
         * Returns the recorded position for a live page and -1 otherwise. In ViewPager, -1 equals
         * PagerAdapter.POSITION_UNCHANGED, so an unknown object stays where it is.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object != null && itemPositions.containsKey(object))
                return itemPositions.get(object);
            return -1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Records the position of the page the base adapter returns, whether it was newly
            // created or reattached.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                itemPositions.put(object, position);
            }
            return object;
        }
    }

    /**
     * Horizontal strip of template thumbnails. The row at selectedPosition gets the filled primary
     * oval and every other row gets the divider oval.
     */
    public static class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {

        private int selectedPosition = 0;
        private View.OnClickListener clickListener;
        private Template[] templates;

        public TemplateAdapter(Template[] templates) {
            this.templates = templates;
        }

        @Override
        public int getItemCount() {
            return this.templates.length;
        }

        public void setOnItemClickListener(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.preview.setTemplate(templates[position]);
            // A single listener instance serves every row, so it reads this tag to learn which
            // template was tapped.
            holder.preview.setTag(R.id.tag_position, position);
            holder.preview.setBackgroundResource(position == selectedPosition ? R.drawable.oval_filled_primary : R.drawable.oval_filled_divider);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_template_preview_item, viewGroup, false);

            ViewHolder viewHolder = new ViewHolder(itemView);

            // The listener is attached only here, when a row is created. A listener set after rows
            // exist never reaches those rows.
            if (clickListener != null) {
                viewHolder.preview.setOnClickListener(clickListener);
            }

            return viewHolder;
        }

        /**
         * Rebinds every row so that both the old and the new selection ring update.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TemplatePreview preview;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }
    }

    /**
     * Strip of color swatches from the fixed palette. The selected swatch's container gets the
     * primary oval; the others get a transparent background.
     */
    public static class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

        private int selectedPosition = 0;
        private View.OnClickListener clickListener;
        private int[] colors;

        public BackgroundAdapter(int[] colors) {
            this.colors = colors;
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        public void setOnItemClickListener(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.indicator.setTag(position);
            holder.indicator.setBackgroundColor(colors[position]);
            // The click listener reads the position from this keyed tag, not from the plain tag
            // set above.
            holder.indicator.setTag(R.id.tag_position, position);
            // Both branches set the container background, so a recycled row that was selected
            // before loses its ring.
            if (position == selectedPosition) {
                holder.container.setBackgroundResource(R.drawable.oval_filled_primary);
            } else {
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * The position comes from the tag set in onBindViewHolder, so it always lies inside the
         * palette.
         */
        public int getColor(int position) {
            return colors[position];
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_background_indicator, viewGroup, false);

            ViewHolder viewHolder = new ViewHolder(itemView);

            if (clickListener != null) {
                viewHolder.indicator.setOnClickListener(clickListener);
            }

            return viewHolder;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            View indicator;
            View container;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }
    }

    /**
     * Saves the captured page bitmap on a background thread while a progress dialog shows, then
     * opens the post screen. As an inner class it can use the activity's dialog helpers, its goods
     * and startActivity.
     */
    private class GenImagesTask extends AsyncTask<Bitmap, Void, File> {

        private Context context;

        public GenImagesTask() {
            // The application context is used for both the file save and the PostActivity intent.
            this.context = getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CreateCollocationActivity.this.showProgressDialog("", true);
        }

        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            // Save the first bitmap into a file
            Bitmap bm = bitmaps[0];
            // Only the first bitmap is used. A null bitmap, a failed save or a missing file all
            // return null, and onPostExecute then only dismisses the dialog.
            File f = null;
            if (bm != null) {
                // CreateCollocationActivityCleanupTask deletes files whose names start with "post"
                // from BitmapUtils' temp directory.
                f = BitmapUtils.saveBitmap(context, "post", bm);
                if (f != null && f.exists()) {
                    return f;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            dismissProgressDialog();

            // AsyncTask skips onPostExecute after cancel(true), so a save cancelled by onStop or
            // onCancel never opens the post screen.
            if (file != null) {
                Intent i = PostActivity.createIntent(this.context, file.getPath(), goods);
                startActivity(i);
            }
        }
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onRightButtonClicked() {

        // findFragment returns null when the current page has not been created; the click then
        // does nothing.
        CollocationFragment currentFragment = (CollocationFragment) collocationAdapter
                .findFragment(viewPager, viewPager.getCurrentItem());
        if (currentFragment == null) {
            return;
        }
        Bitmap bm = currentFragment.captureBitmap();
        // A tap while a save is pending or running is ignored, so only one save runs at a time.
        if (bm != null && (genImagesTask == null || genImagesTask.getStatus() == AsyncTask.Status.FINISHED)) {
            genImagesTask = new GenImagesTask();
            genImagesTask.execute(bm);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling a dialog stops an unfinished save and clears the field, so the next
        // right-button tap can start a new one.
        if (genImagesTask != null && genImagesTask.getStatus() != AsyncTask.Status.FINISHED) {
            genImagesTask.cancel(true);
            genImagesTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The goods arrive as a Parcelable[], so each element is cast to Goods one at a time; the
        // array itself cannot be cast. An empty array passes this check and produces zero goods.
        Parcelable[] goods = getIntent().getParcelableArrayExtra("extra.goods");
        if (goods == null) {
            throw new IllegalArgumentException("Goodses can not be empty");
        }

        this.goods = new Goods[goods.length];
        for (int i = 0; i < goods.length; i++) {
            this.goods[i] = (Goods)goods[i];
        }

        setContentView(R.layout.activity_create_collocation);
        // This must come after setContentView so the injector can find the pager, the lists and
        // the buttons. The view fields are null until it runs.
        ButterKnife.inject(this);

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.title_activity_create_collocation), R.drawable.bg_titlebar_button);

        // Only templates with exactly one child per goods item are kept; for example, three goods
        // keep only three-child templates. The same array backs the pager and the template strip,
        // so their positions match.
        Template[] templates = filterTemplatesByChildCount(TemplateUtils.getTemplates(getApplicationContext()), this.goods.length);

        templateAdapter = new TemplateAdapter(templates);

        LinearLayoutManager templateLayoutManager = new LinearLayoutManager(templateList.getContext());
        templateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateList.setLayoutManager(templateLayoutManager);
        templateList.setAdapter(templateAdapter);

        backgroundAdapter = new BackgroundAdapter(colorPalette);
        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(backgroundList.getContext());
        backgroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundList.setLayoutManager(backgroundLayoutManager);
        backgroundList.setAdapter(backgroundAdapter);

        // The pager starts with colorPalette[0], the same color the background strip marks as
        // selected by default.
        collocationAdapter = new CollocationFragmentAdapter(getSupportFragmentManager(), templates, this.goods, colorPalette[0]);
        viewPager.setAdapter(collocationAdapter);

        bindListeners();
        // Images from earlier saves are deleted on a background thread.
        cleanupOldImages();
    }

    private void cleanupOldImages() {
        new CreateCollocationActivityCleanupTask(this).execute();
    }

    /**
     * Keeps the templates in input order and returns an empty array when none match.
     */
    private static Template[] filterTemplatesByChildCount(Template[] templates, int count) {
        List<Template> list = new ArrayList<Template>();
        for (int i = 0; i < templates.length; i++) {
            Template t = templates[i];
            if (count == t.getChildren().length) {
                list.add(t);
            }
        }

        Template[] filterd = new Template[list.size()];
        list.toArray(filterd);
        return filterd;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels an unfinished save, so PostActivity is not started after the
        // user has left.
        if (genImagesTask != null && genImagesTask.getStatus() != AsyncTask.Status.FINISHED) {
            genImagesTask.cancel(true);
            genImagesTask = null;
        }
    }
}
