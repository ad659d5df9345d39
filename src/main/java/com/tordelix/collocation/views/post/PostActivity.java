/*
 * Lets the user describe and tag a post built from an image and a list of goods, then hands the
 * result on. onCreate reads the intent extras, decodes a small preview, binds the views and
 * installs the tag click rules; setData later fills the two figure grids and the label, scene and
 * feature tag views from a CardAttr. Selections live in the adapters' position sets and in the tag
 * views' checked positions, and the getSelected methods map those positions back into the arrays
 * that setData stored. The title bar's right button checks the description, packs everything into
 * a CardPoster and either returns it as the activity result or starts MainActivity with it, then
 * finishes. The toggle methods and the scene and feature tap handlers index those arrays, so they
 * need setData to have run first.
 */
package com.tordelix.collocation.views.post;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.widget.CustomDialog;
import com.tordelix.collocation.widget.LoadingView;
import com.tordelix.collocation.widget.NetErrorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.next.tagview.TagCloudView;
import com.tordelix.collocation.R;

public class PostActivity extends MvpLceActivity<CardAttr, MvpLceView<CardAttr>, PostPresenter> implements MvpLceView<CardAttr> {

    /**
     * Package-private so the generated injector in the same package can assign them; they stay
     * null until ButterKnife.inject runs in onCreate.
     */
    ScrollView scrollView;
    EditText descEdit;
    ImageView previewImage;
    GridView femaleFigureGrid;
    GridView maleFigureGrid;
    RadioButton femaleRadio;
    RadioButton maleRadio;
    View labelContainer;
    ImageView labelArrow;
    TagCloudView labelTagView;
    View sceneContainer;
    ImageView sceneArrow;
    TagCloudView sceneTagView;
    View featureContainer;
    ImageView featureArrow;
    TagCloudView featureTagView;
    View syncContainer;
    CheckBox syncCheckBox;

    /**
     * Copied from the intent extras in onCreate and passed unchanged into the CardPoster on
     * submit; templateId and draft are null when the shorter createIntent was used.
     */
    private String imagePath;
    private Goods[] goodsList;
    private String templateId;
    private Draft draft;

    /**
     * Created in setData only when CardAttr carries figures for that sex, so either one may stay
     * null; the selection code checks for null on the side that was not clicked.
     */
    private FigureAdapter femaleAdapter;
    private FigureAdapter maleAdapter;
    private Bitmap previewBitmap;
    /**
     * Indexed by tag position: checked positions from labelTagView are looked up in this array, so
     * it must keep the order of the tags built in setData.
     */
    CardAttr.Label[] labels;
    private CardAttr.Scene[] scenes;
    private CardAttr.Feature[] features;
    private boolean sendToChat = false;

    /**
     * Each section starts expanded; each toggle flips its flag and picks the up arrow when
     * expanded and the down arrow when collapsed.
     */
    private boolean labelsExpanded = true;
    private boolean scenesExpanded = true;
    private boolean featuresExpanded = true;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // Uses the description field's window token, so the keyboard opened for that field is the
        // one dismissed before submitting.
        imm.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);
    }

    /**
     * Sets no template id or draft, so onCreate reads null for both and the poster carries nulls.
     */
    public static Intent createIntent(Context context, String imagePath, Goods[] goodses) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("extra.image_path", imagePath);
        intent.putExtra("extra.goods", goodses);
        return intent;
    }

    public static Intent createIntent(Context context, String imagePath, Goods[] goodses, String templateId, Draft draft) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("extra.image_path", imagePath);
        intent.putExtra("extra.goods", goodses);
        intent.putExtra("extra.template_id", templateId);
        intent.putExtra("extra.draft", draft);
        return intent;
    }

    /**
     * Returns true on the first goods item whose sex is female; equals is called on the constant,
     * so a goods item with a null sex simply does not match, and an empty goods array gives false.
     */
    private boolean hasFemaleGoods() {
        boolean ret = false;
        for (Goods g : goodsList) {
            if (GoodsCategory.GoodsSex.FEMALE.equals(g.getSex())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private boolean hasMaleGoods() {
        boolean ret = false;
        for (Goods g : goodsList) {
            if (GoodsCategory.GoodsSex.MALE.equals(g.getSex())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void setData(CardAttr post) {
        CardAttr.Figures figures = post.getFigures();
        if (figures.getFemale() != null) {
            femaleAdapter = new FigureAdapter(post.getFigures().getFemale());
            femaleFigureGrid.setAdapter(femaleAdapter);
        }

        if (figures.getMale() != null) {
            maleAdapter = new FigureAdapter(post.getFigures().getMale());
            maleFigureGrid.setAdapter(maleAdapter);
        }

        // Picks the starting radio: female when any goods item is female, otherwise male when any
        // is male, otherwise female. For goods that are all male, the male radio is checked, and
        // its injected listener then shows the male grid.
        if (hasFemaleGoods()) {
            femaleRadio.setChecked(true);
        } else if (hasMaleGoods()) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }

        labels = post.getLabels();
        List<String> tags = new ArrayList<>();
        if (labels != null) {
            for (CardAttr.Label label : labels) {
                tags.add(label.getName());
            }
            labelTagView.setTags(tags);
        }
        // The label section is hidden when ArraysUtils.isEmpty reports no labels, so an empty
        // label array leaves no visible empty row.
        labelContainer.setVisibility(ArraysUtils.isEmpty(labels) ? View.GONE : View.VISIBLE);

        this.scenes = post.getScenes();
        if (this.scenes != null) {
            // A fresh list is needed here; appending to the label list would give the scene view
            // every label name followed by the scene names.
            tags = new ArrayList<>();
            for (CardAttr.Scene scene : scenes) {
                tags.add(scene.getName());
            }
            sceneTagView.setTags(tags);
        }
        sceneContainer.setVisibility(ArraysUtils.isEmpty(scenes) ? View.GONE : View.VISIBLE);

        this.features = post.getFeatures();
        if (features != null) {
            tags = new ArrayList<>();
            for (CardAttr.Feature feature : features) {
                tags.add(feature.getName());
            }
            featureTagView.setTags(tags);
        }
        featureContainer.setVisibility(ArraysUtils.isEmpty(features) ? View.GONE : View.VISIBLE);
    }

    /**
     * Driven by the female radio's check-change listener, so the grid follows the radio state.
     */
    void setFemaleFigureVisible(boolean visible) {
        femaleFigureGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setMaleFigureVisible(boolean visible) {
        maleFigureGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Tapping a figure toggles it and clears every other selection in both grids, so at most one
     * figure is selected across both sexes. The clicked sex's adapter must exist; a missing adapter
     * for the other sex is skipped.
     */
    void onFemaleFigureClicked(int position) {
        for (int i = 0; i < femaleAdapter.getCount(); i++) {
            if (i == position) {
                femaleAdapter.setSelected(i, !femaleAdapter.isSelected(i));
            } else {
                femaleAdapter.setSelected(i, false);
            }
        }
        for (int i = 0; maleAdapter != null && i < maleAdapter.getCount(); i++) {
            if (maleAdapter.isSelected(i)) {
                maleAdapter.setSelected(i, false);
            }
        }
        femaleAdapter.notifyDataSetChanged();
        if (maleAdapter != null) {
            maleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as onFemaleFigureClicked with the sexes swapped; only the male adapter must exist here.
     */
    void onMaleFigureClicked(int position) {
        for (int i = 0; i < maleAdapter.getCount(); i++) {
            if (i == position) {
                maleAdapter.setSelected(i, !maleAdapter.isSelected(i));
            } else {
                maleAdapter.setSelected(i, false);
            }
        }
        for (int i = 0; femaleAdapter != null && i < femaleAdapter.getCount(); i++) {
            if (femaleAdapter.isSelected(i)) {
                femaleAdapter.setSelected(i, false);
            }
        }
        if (femaleAdapter != null) {
            femaleAdapter.notifyDataSetChanged();
        }
        maleAdapter.notifyDataSetChanged();
    }

    /**
     * Needs labels to be non-null, which setData guarantees only when CardAttr had labels. The
     * checked set is read once, before a(...) is called, and each label index from 0 to
     * labels.length - 1 is then passed to a(i, ...) with whether it was in that set. Collapsing
     * also posts a scroll to the bottom.
     */
    void toggleLabels() {
        labelsExpanded = !labelsExpanded;
        labelArrow.setImageResource(labelsExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        Set<Integer> checkedLabels = labelTagView.getCheckedPositions();
        if (labelsExpanded) {
            labelTagView.a(true);
            for (int i = 0; i < labels.length; i++) {
                labelTagView.a(i, checkedLabels.contains(i));
            }
        } else {
            labelTagView.a(false);
            for (int i = 0; i < labels.length; i++) {
                labelTagView.a(i, checkedLabels.contains(i));
            }
            // Posted rather than run at once, so the scroll to the bottom happens after the
            // current view changes are processed.
            labelTagView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaves straight away only when the description is empty and no figure, label, scene or
        // feature is selected; any entry at all triggers a confirmation dialog first.
        if (TextUtils.isEmpty(descEdit.getText()) && ArraysUtils.isEmpty(getSelectedFigures()) &&
                ArraysUtils.isEmpty(getSelectedLabels()) && ArraysUtils.isEmpty(getSelectedScenes()) &&
                ArraysUtils.isEmpty(getSelectedFeatures())) {
            super.onBackPressed();
        } else {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.str_015a)
                    .setPositiveButton(R.string.str_01cb, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass method directly; calling onBackPressed on this
                            // activity would run the same check again and reopen the dialog
                            // instead of leaving.
                            PostActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.str_0037, null)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.sendToChat = "action.send_to_chat".equals(intent.getAction());
        this.imagePath = intent.getStringExtra("extra.image_path");
        Parcelable[] goodsParcelables = intent.getParcelableArrayExtra("extra.goods");
        if (goodsParcelables == null) {
            throw new IllegalArgumentException("Goodses can not be empty");
        }
        // Copies element by element because the extra comes back as a Parcelable array, which
        // cannot be cast to Goods[] as a whole; only the elements can be cast.
        this.goodsList = new Goods[goodsParcelables.length];
        int i = 0;
        while (i < goodsParcelables.length) {
            goodsList[i] = (Goods) goodsParcelables[i];
            i++;
        }
        this.templateId = intent.getStringExtra("extra.template_id");
        this.draft = intent.getParcelableExtra("extra.draft");

        this.contentContainer.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_post);
        // After the new layout is set, the inherited content, error and loading view fields are
        // pointed at this layout's views.
        contentContainer = (ViewGroup) findViewById(R.id.post_content_container);
        netErrorView = (NetErrorView) findViewById(R.id.post_net_error);
        loadingView = (LoadingView) findViewById(R.id.post_loading);
        // Must follow setContentView, because every binding in the injector is required and fails
        // when its id is not yet in the view tree.
        ButterKnife.inject(this);

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_0157), R.drawable.bg_titlebar_button);

        // Converts 80dp to pixels for the preview size; at a density of 2.0 that gives 160, so the
        // file is decoded sampled toward 160 by 160.
        int targetSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        previewBitmap = BitmapUtils.decodeSampledFile(imagePath, targetSize, targetSize);
        previewImage.setImageBitmap(previewBitmap);

        labelTagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void a(int position) {
                // Labels allow at most two checked tags. With positions 0 and 3 checked, tapping 5
                // shows the str_0163 message formatted with 2 and changes nothing, while tapping 3
                // takes the first branch.
                if (labelTagView.b(position)) {
                    labelTagView.a(position, false);
                } else if (labelTagView.getCheckedPositions().size() >= 2) {
                    showMessage(PostActivity.this.getString(R.string.str_0163, 2));
                } else {
                    labelTagView.a(position, true);
                }
            }

            @Override
            public void b(int position) {

            }
        });
        sceneTagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void a(int position) {
                // Walks every scene index, handling the tapped index and every other index
                // differently. scenes must be non-null here, so this handler relies on setData
                // having stored scenes.
                for (int i = 0; i < scenes.length; i++) {
                    if (i == position) {
                        sceneTagView.a(i, !sceneTagView.b(i));
                    } else {
                        if (sceneTagView.b(i)) {
                            sceneTagView.a(i, false);
                        }
                    }
                }
            }

            @Override
            public void b(int position) {

            }
        });
        featureTagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void a(int position) {
                // Follows the same per-index loop as the scene handler over features, which must
                // likewise be non-null.
                for (int i = 0; i < features.length; i++) {
                    if (i == position) {
                        featureTagView.a(i, !featureTagView.b(i));
                    } else {
                        if (featureTagView.b(i)) {
                            featureTagView.a(i, false);
                        }
                    }
                }
            }

            @Override
            public void b(int position) {

            }
        });

        descEdit.setMaxEms(120);
        // The sync row is offered only in the chat flow; otherwise it is hidden and the checkbox
        // is forced on, so a normal post is always sent with syncToCommunity set to true.
        if (sendToChat) {
            syncContainer.setVisibility(View.VISIBLE);
        } else {
            syncContainer.setVisibility(View.GONE);
            syncCheckBox.setChecked(true);
        }
    }

    @Override
    protected void onRightButtonClicked() {
        hideKeyboard();

        String desc = descEdit.getText().toString();
        // A description of 121 characters shows the str_0161 message formatted with 120 and
        // returns, so the screen stays open with the text intact.
        if (desc.length() > 120) {
            showMessage(getString(R.string.str_0161, 120));
            return;
        }

        List<CardPoster.ShareWay> shareWays = new ArrayList<>();
        CardPoster.ShareWay[] shareWaySet = new CardPoster.ShareWay[shareWays.size()];
        shareWays.toArray(shareWaySet);
        CardPoster poster = new CardPoster();
        poster.setImagePath(imagePath);
        poster.setDesc(desc);
        poster.setTemplateId(templateId);
        poster.setDraft(draft);
        poster.setGoodses(goodsList);
        // The creation time is the submit time in epoch milliseconds, not the time the screen was
        // opened.
        poster.setCreateTime(System.currentTimeMillis());
        poster.setShareWayses(shareWaySet);
        poster.setFigures(getSelectedFigures());
        poster.setLabels(getSelectedLabels());
        poster.setScenes(getSelectedScenes());
        poster.setFeatures(getSelectedFeatures());
        poster.setSyncToCommunity(syncCheckBox.isChecked());
        if (sendToChat) {
            // The friend extra is optional; without it the poster is returned with no card uid
            // set.
            User user = getIntent().getParcelableExtra("extra.friend");
            if (user != null) {
                poster.setCardUid(user.getUid());
            }
            Intent data = new Intent();
            data.putExtra("extra.card_poster", poster);
            // In the chat flow the poster travels back to the caller as the activity result under
            // "extra.card_poster" instead of starting another screen.
            setResult(RESULT_OK, data);
        } else {
            startActivity(MainActivity.createPostCardIntent(this, poster));
        }

        finish();
    }

    /**
     * Same steps as toggleLabels, applied to the scene section; it needs scenes to be non-null.
     */
    void toggleScenes() {
        scenesExpanded = !scenesExpanded;
        sceneArrow.setImageResource(scenesExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        Set<Integer> checkedItems = sceneTagView.getCheckedPositions();
        if (scenesExpanded) {
            sceneTagView.a(true);
            for (int i = 0; i < scenes.length; i++) {
                sceneTagView.a(i, checkedItems.contains(i));
            }
        } else {
            sceneTagView.a(false);
            for (int i = 0; i < scenes.length; i++) {
                sceneTagView.a(i, checkedItems.contains(i));
            }
            sceneTagView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Same steps as toggleLabels, applied to the feature section; it needs features to be
     * non-null.
     */
    void toggleFeatures() {
        featuresExpanded = !featuresExpanded;
        featureArrow.setImageResource(featuresExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        Set<Integer> checkedItems = featureTagView.getCheckedPositions();
        if (featuresExpanded) {
            featureTagView.a(true);
            for (int i = 0; i < features.length; i++) {
                featureTagView.a(i, checkedItems.contains(i));
            }
        } else {
            featureTagView.a(false);
            for (int i = 0; i < features.length; i++) {
                featureTagView.a(i, checkedItems.contains(i));
            }
            featureTagView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    protected PostPresenter createPresenter() {
        return new PostPresenter();
    }

    /**
     * Collects female selections before male ones and skips any adapter that setData never
     * created; with the click handlers above, the result holds at most one figure.
     */
    public CardAttr.Figure[] getSelectedFigures() {
        List<CardAttr.Figure> selectedFigures = new ArrayList<>();
        if (femaleAdapter != null) {
            selectedFigures.addAll(femaleAdapter.getSelectedFigures());
        }
        if (maleAdapter != null) {
            selectedFigures.addAll(maleAdapter.getSelectedFigures());
        }
        return selectedFigures.toArray(new CardAttr.Figure[selectedFigures.size()]);
    }

    /**
     * Each checked position indexes labels, so the tag view must hold exactly the tags built from
     * that array in setData; the result follows the iteration order of the returned set.
     */
    public CardAttr.Label[] getSelectedLabels() {
        List<CardAttr.Label> selectedLabels = new ArrayList<>();
        Set<Integer> selectedItems = labelTagView.getCheckedPositions();
        for (int item : selectedItems) {
            selectedLabels.add(labels[item]);
        }
        return selectedLabels.toArray(new CardAttr.Label[selectedLabels.size()]);
    }

    public CardAttr.Scene[] getSelectedScenes() {
        List<CardAttr.Scene> selectedScenes = new ArrayList<>();
        Set<Integer> selectedItems = sceneTagView.getCheckedPositions();
        for (int item : selectedItems) {
            selectedScenes.add(scenes[item]);
        }
        return selectedScenes.toArray(new CardAttr.Scene[selectedScenes.size()]);
    }

    public CardAttr.Feature[] getSelectedFeatures() {
        List<CardAttr.Feature> selectedFeatures = new ArrayList<>();
        Set<Integer> selectedItems = featureTagView.getCheckedPositions();
        for (int item : selectedItems) {
            selectedFeatures.add(features[item]);
        }
        return selectedFeatures.toArray(new CardAttr.Feature[selectedFeatures.size()]);
    }

    /**
     * Selection is kept as a set of positions in the adapter rather than in the item views,
     * because the grid recycles views; getView repaints each row from this set.
     */
    public static class FigureAdapter extends BaseAdapter {

        public static class ViewHolder {
            ImageView image;
            TextView name;
        }

        private int itemWidth;
        private CardAttr.Figure[] figures;
        private Set<Integer> selectedPositions = new HashSet<>();

        public FigureAdapter(CardAttr.Figure[] data) {
            super();
            this.figures = data;
        }

        public CardAttr.Figure getFigure(int position) {
            return figures[position];
        }

        public List<CardAttr.Figure> getSelectedFigures() {
            List<CardAttr.Figure> selected = new ArrayList<>();
            for (Integer position : selectedPositions) {
                selected.add(getFigure(position));
            }
            return selected;
        }

        /**
         * Adding a position that is already present or removing one that is absent leaves the set
         * unchanged, so callers can clear positions blindly.
         */
        public void setSelected(int position, boolean selected) {
            if (selected) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }

        public boolean isSelected(int position) {
            return selectedPositions.contains(position);
        }

        @Override
        public int getCount() {
            return figures.length;
        }

        @Override
        public Object getItem(int position) {
            return getFigure(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_figure, parent, false);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);
                convertView.setTag(holder);

                // four columns separated by five paddings; images keep a 231:321 aspect ratio
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                // Integer math: a 1080-pixel screen with a spacing of 8 gives (1080 - 40) / 4 =
                // 260 per column, and a height of 260 * 321 / 231 = 361.
                int columnWidth = (metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.figure_grid_spacing) * 5) / 4;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                lp.width = columnWidth;
                lp.height = (columnWidth * 321) / 231;
                itemWidth = columnWidth;
                holder.image.setLayoutParams(lp);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CardAttr.Figure figure = getFigure(position);
            ThumbnailImageViewUtils.loadThumbnail(holder.image, figure.getImage(), itemWidth, 0);
            holder.name.setText(figure.getName());
            // Both branches set a background because a recycled row may still show the selected
            // background from an earlier position.
            if (selectedPositions.contains(position)) {
                holder.image.setBackgroundResource(R.drawable.bg_figure_selected);
            } else {
                holder.image.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.image.setTag(R.id.tag_position, position);
            return convertView;
        }
    }
}
