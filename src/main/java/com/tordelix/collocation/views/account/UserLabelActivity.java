/*
 * Screen where the user picks up to two figure images and up to two labels, then submits them
 * through the presenter. The presenter fills it via setData and the select callbacks. Grid taps
 * and tag taps update the adapters and the tag view, which hold the selection state that
 * getSelectedFigures and getSelectedLabels read back on submit. Female and male figure choices
 * exclude each other, and leaving goes on to an intent passed in the extras or asks for
 * confirmation.
 */
package com.tordelix.collocation.views.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.views.post.PostActivity;
import com.tordelix.collocation.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.next.tagview.TagCloudView;
import com.tordelix.collocation.R;

/*
 * Desc: 用户标签
 */
public class UserLabelActivity extends MvpLceActivity<CardAttr, UserLabelPresenter.UserLabelView, UserLabelPresenter>
        implements UserLabelPresenter.UserLabelView {

    ScrollView scrollView;

    GridView femaleGrid;

    GridView maleGrid;

    TagCloudView tagView;

    RadioButton femaleRadio;

    RadioButton maleRadio;

    ImageView tagArrow;

    /* figures */
    private PostActivity.FigureAdapter femaleAdapter;
    private PostActivity.FigureAdapter maleAdapter;
    /**
     * Labels from the last setData, in the same order as the tags, so a tag position indexes
     * straight into this array.
     */
    private CardAttr.Label[] labels;
    /**
     * Whether the tag cloud is expanded; starts collapsed and flips on each arrow click.
     */
    private boolean labelsExpanded = false;

    /**
     * 本地配置中是否已记录打开过用户标签页
     */
    public static boolean isUserLabelLeaded(Context context) {
        // Reads the flag that onCreate writes, so it turns true once this screen has been created
        // at least once.
        return  ConfigHelp.getInstance(context).getBoolean("config.user_label_leaded", false);
    }

    @Override
    public void setData(CardAttr data) {
        CardAttr.Figures figures = data.getFigures();
        if (figures.getFemale() != null) {
            femaleAdapter = new PostActivity.FigureAdapter(data.getFigures().getFemale());
            femaleGrid.setAdapter(femaleAdapter);
        }
        if (figures.getMale() != null) {
            maleAdapter = new PostActivity.FigureAdapter(data.getFigures().getMale());
            maleGrid.setAdapter(maleAdapter);
        }
        // When the radio was not already checked, checking it fires its listener, which shows the
        // female grid.
        femaleRadio.setChecked(true);

        labels = data.getLabels();
        List<String> labelList = new ArrayList<String>();
        // Tag names are added in label order, which keeps tag positions aligned with the labels
        // array.
        for (CardAttr.Label label : data.getLabels()) {
            labelList.add(label.getName());
        }
        tagView.setTags(labelList);
    }

    void setFemaleVisible(boolean value) {
        femaleGrid.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void selectFemaleFigures(int[] datas) {
        // Marks each given index as selected without clearing earlier ones, then refreshes the
        // grid once.
        for (int i : datas) {
            femaleAdapter.setSelected(i, true);
        }
        femaleAdapter.notifyDataSetChanged();
    }

    void setMaleVisible(boolean value) {
        maleGrid.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void selectMaleFigures(int[] datas) {
        for (int i : datas) {
            maleAdapter.setSelected(i, true);
        }
        maleAdapter.notifyDataSetChanged();
    }

    /**
     * 选择/取消女生图片
     */
    void toggleFemaleFigure(final int position) {
        if (femaleAdapter.isSelected(position)) {
            femaleAdapter.setSelected(position, false);
            femaleAdapter.notifyDataSetChanged();
        } else {
            // Choosing a female figure first clears every male selection, so only one side holds
            // selections at a time.
            if (maleAdapter.getSelectedFigures().size() > 0) {
                for (int i = 0; i < maleAdapter.getCount(); i++) {
                    if (maleAdapter.isSelected(i)) {
                        maleAdapter.setSelected(i, false);
                    }
                }
                maleAdapter.notifyDataSetChanged();
            }
            // After that clear the sum is just the female count, so at most two female figures can
            // be chosen: with two already selected, a third tap shows the limit message with 2
            // instead of selecting.
            if (femaleAdapter.getSelectedFigures().size() + maleAdapter.getSelectedFigures().size() >= 2) {
                showMessage(getString(R.string.str_0162, 2));
            } else {
                femaleAdapter.setSelected(position, true);
                femaleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void selectTags(int[] datas) {
        for (int i : datas) {
            tagView.a(i, true);
        }
    }

    /**
     * 选择/取消男生图片
     */
    void toggleMaleFigure(final int position) {
        // The unselect path has no refresh of its own because the notify call at the end of the
        // method runs on every path.
        if (maleAdapter.isSelected(position)) {
            maleAdapter.setSelected(position, false);
        } else {
            // Mirrors the female toggle: any female selections are cleared, then the two-figure
            // limit is checked against the male count alone.
            if (femaleAdapter.getSelectedFigures().size() > 0) {
                for (int i = 0; i < femaleAdapter.getCount(); i++) {
                    if (femaleAdapter.isSelected(i)) {
                        femaleAdapter.setSelected(i, false);
                    }
                }
                femaleAdapter.notifyDataSetChanged();
            }
            if (femaleAdapter.getSelectedFigures().size() + maleAdapter.getSelectedFigures().size() >= 2) {
                showMessage(getString(R.string.str_0162, 2));
            } else {
                maleAdapter.setSelected(position, true);
                maleAdapter.notifyDataSetChanged();
            }
        }
        maleAdapter.notifyDataSetChanged();
    }

    /*
     * - 标签构造函数
     */
    protected UserLabelPresenter createPresenter() {
        // Seeds the presenter with the CardAttr from the launch intent, which the presenter's
        // start shows before any load.
        CardAttr attr = getIntent().getParcelableExtra("extra.card_attr");
        return new UserLabelPresenter(attr);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With a follow-up intent in the extras, back goes on to that intent via goBackOrConfirm
        // instead of just closing.
        if (getIntent().hasExtra("extra.to_intent")) {
            goBackOrConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_label);
        /*　header */
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_01fd), R.drawable.bg_titlebar_button);
        // Injection has to follow setContentView so the views exist, and must come before tagView
        // is used below.
        ButterKnife.inject(this);

        tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void a(int position) {
                // Unchecking a tag never hits the limit; with two already checked, a third tap
                // shows the message with 2 instead.
                if (tagView.b(position)) {
                    tagView.a(position, false);
                } else {
                    /* 只能选择两个标签 */
                    if (tagView.getCheckedPositions().size() >= 2) {
                        showMessage(getString(R.string.str_0163, 2));
                    } else {
                        tagView.a(position, true);
                    }
                }
            }

            @Override
            public void b(int position) {

            }
        });

        // Records that the screen has been opened; isUserLabelLeaded reads this flag.
        ConfigHelp.getInstance(getApplicationContext()).putBoolean("config.user_label_leaded", true);
    }

    /*
     ***********************************
     * - 按钮动作
     * - 提交标签
     ***********************************
     */
    @Override
    protected void onRightButtonClicked() {
        // Submission reads the current selections back from this activity through the view
        // interface.
        presenter.submitLabels();
    }

    void toggleLabelsExpanded() {
        labelsExpanded = !labelsExpanded;
        tagArrow.setImageResource(labelsExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // The checked positions are captured before the mode call and reapplied to every label
        // index after it, so the checked set is the same on both sides of the call.
        Set<Integer> checkedPositions = tagView.getCheckedPositions();
        if (labelsExpanded) {
            tagView.a(true);
            for (int i = 0; i < labels.length; i++) {
                tagView.a(i, checkedPositions.contains(i));
            }
        } else {
            tagView.a(false);
            for (int i = 0; i < labels.length; i++) {
                tagView.a(i, checkedPositions.contains(i));
            }
            // When collapsing, the scroll to the bottom is posted so it runs later on the UI
            // thread rather than inside this click.
            tagView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void goBackOrConfirm() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra.to_intent")) {
            // When a follow-up intent was supplied, it is started and this screen is finished with
            // no dialog.
            startActivity((Intent) intent.getParcelableExtra("extra.to_intent"));
            finish();
        } else {
            // Otherwise a confirmation dialog is shown; its positive button sets RESULT_OK and
            // closes through the superclass back handling, skipping this class's override.
            new CustomDialog.Builder(this)
                    .setMessage(R.string.str_012a).setCancelable2(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.str_01cb, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            UserLabelActivity.super.onBackPressed();
                        }
                    }).show();
        }
    }

    @Override
    public CardAttr.Figure[] getSelectedFigures() {
        List<CardAttr.Figure> inputFigures = new ArrayList<CardAttr.Figure>();
        // An adapter stays null until setData gets a list for that side, and then that side adds
        // nothing; female figures come before male ones in the result.
        if (femaleAdapter != null) {
            inputFigures.addAll(femaleAdapter.getSelectedFigures());
        }
        if (maleAdapter != null) {
            inputFigures.addAll(maleAdapter.getSelectedFigures());
        }
        CardAttr.Figure[] figureInputs = new CardAttr.Figure[inputFigures.size()];
        inputFigures.toArray(figureInputs);
        return figureInputs;
    }

    @Override
    public CardAttr.Label[] getSelectedLabels() {
        List<CardAttr.Label> inputCats = new ArrayList<CardAttr.Label>();
        // Each checked tag position indexes the labels array from setData; the result's order
        // follows the iteration order of the checked-position set.
        for (int labelIndex : tagView.getCheckedPositions()) {
            inputCats.add(labels[labelIndex]);
        }
        CardAttr.Label[] labelInputs = new CardAttr.Label[inputCats.size()];
        inputCats.toArray(labelInputs);
        return labelInputs;
    }
}
