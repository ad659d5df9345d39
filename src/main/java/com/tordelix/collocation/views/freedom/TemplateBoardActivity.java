/*
 * Hosts the template-based collage board. It sizes a square drawing board to the screen, keeps the
 * toolbar and background pickers in sync with the board's state, and exchanges board state with
 * the goods picker. onCreate binds the views, sizes the board from display metrics, then posts a
 * task that installs a global layout listener. That listener resizes the board to its container
 * and applies the template scaled to that size. The template field is shared with the helper
 * classes and is refreshed from the intent, saved instance state or a loaded draft. Results from
 * the goods picker are scaled to the board's current size before they are applied.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.util.TemplateUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.goods.AddGoodsActivity;
import com.tordelix.collocation.R;

public class TemplateBoardActivity extends AbsBoardActivity {
    /**
     * Container whose laid-out width and height the resize listener uses to recompute the board's
     * side length.
     */
    View drawingContainer;
    /**
     * Square frame around boardView. Its side is set by layoutBoard and by the resize listener,
     * and boardView is inset from it by board_padding on each side.
     */
    ViewGroup drawingBoard;
    TemplateBoardView boardView;

    View boardButtons;
    Button addButton;
    View toolsView;
    View editView;
    View undoView;
    View redoView;
    View saveView;
    View newView;
    View newFolderView;
    View optionsView;
    View removeView;
    View flipView;

    View whiteBgView;
    ImageView whiteBgImage;
    View whiteCheckView;
    View transparentBgView;
    ImageView transparentBgImage;
    View transparentCheckView;

    /**
     * Template in use. It is read from the intent in onCreate and replaced by saved state or by a
     * draft with a different id. When it is null, getTemplateId2 returns null and the resize
     * listener applies no template.
     */
    Template template;

    /**
     * Sizes the board from display metrics before the first layout. The side is the smaller of two
     * values: the screen width less 10dp on each side, and the height left after the status bar,
     * action bar, tools strip and 33dp top and bottom. For example, at density 3 on 1080x1920 with
     * a 72px status bar, a 144px bar and 300px of tools, the width gives 1080-60=1020 and the
     * height gives 1920-72-144-300-198=1206, so the side is 1020.
     */
    private void layoutBoard() {
        // An UNSPECIFIED spec lets the tools strip report its natural height even though it has
        // not been laid out yet.
        int strictSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        toolsView.measure(strictSpec, strictSpec);
        int toolsHeight = toolsView.getMeasuredHeight();
        // The (int) cast truncates, so 10dp at density 2.625 gives 26 rather than 26.25.
        int marginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        int marginVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                33, getResources().getDisplayMetrics());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = Math.min(dm.widthPixels - marginHorizontal * 2,
                dm.heightPixels
                        - Utils.getStatusBarHeight(getApplicationContext())
                        - getResources().getDimensionPixelSize(R.dimen.ab_bar_height)
                        - toolsHeight - marginVertical * 2);
        ViewGroup.LayoutParams boardLp = drawingBoard.getLayoutParams();
        // Layout params are rewritten only when the side changes. boardView gets the side minus
        // board_padding on both edges, for example 1020 - 2*24 = 972 with 24px of padding.
        if (boardLp.width != size || boardLp.height != size) {
            boardLp.width = size;
            boardLp.height = size;
            drawingBoard.setLayoutParams(boardLp);
            int padding = getResources().getDimensionPixelSize(R.dimen.board_padding);
            ViewGroup.LayoutParams boardViewLp = boardView.getLayoutParams();
            boardViewLp.width = size - padding * 2;
            boardViewLp.height = size - padding * 2;
            boardView.setLayoutParams(boardViewLp);
        }

    }

    /**
     * Routes board state changes back to updateControls and item taps to the goods picker.
     */
    private void bindBoardListener() {
        boardView.setOnStateChangedListener(new TemplateBoardActivityBoardStateListener(this));
    }

    /**
     * Derives every control's visibility and enabled flag from the board alone, so it can run
     * after any change. It is invoked on each board state change and after done.
     */
    final void updateControls() {
        // While the board is ready, the board buttons and options show and the add button and edit
        // panel hide; before that it is the reverse.
        boardButtons.setVisibility(boardView.isReady() ? View.VISIBLE : View.GONE);
        addButton.setVisibility(boardView.isReady() ? View.GONE: View.VISIBLE);
        editView.setVisibility(boardView.isReady() ? View.GONE: View.VISIBLE);
        undoView.setEnabled(boardView.canUndo());
        redoView.setEnabled(boardView.canRedo());
        saveView.setEnabled(boardView.hasBoardContent());

        optionsView.setVisibility(boardView.isReady() ? View.VISIBLE : View.GONE);
        removeView.setEnabled(boardView.hasSelectedPhoto());
        flipView.setEnabled(boardView.isSelectedBitmapPresent());

        // The two background tiles show only when the board returns a selected bitmap, and both
        // preview that bitmap.
        Bitmap cutout = boardView.getSelectedBitmap();
        if (cutout != null) {
            whiteBgImage.setImageBitmap(cutout);
            transparentBgImage.setImageBitmap(cutout);
            whiteBgView.setVisibility(View.VISIBLE);
            transparentBgView.setVisibility(View.VISIBLE);
            // Only exact TRANSPARENT checks the transparent tile; any other color, not just WHITE,
            // checks the white tile.
            if (boardView.getSelectedBackgroundColor() == Color.TRANSPARENT) {
                whiteCheckView.setVisibility(View.INVISIBLE);
                transparentCheckView.setVisibility(View.VISIBLE);
            } else {
                whiteCheckView.setVisibility(View.VISIBLE);
                transparentCheckView.setVisibility(View.INVISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the tiles' space in the layout, so the panel does
            // not shift.
            whiteBgView.setVisibility(View.INVISIBLE);
            transparentBgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The template travels as a Parcelable under extra.template and is read back in onCreate.
     * extra.title, extra.create_from and extra.friend are also read by this screen but are not set
     * here.
     */
    public static Intent createIntent(Context context, Template template) {
        Intent intent = new Intent(context, TemplateBoardActivity.class);
        intent.putExtra("extra.template", template);
        return intent;
    }

    /**
     * Converts the draft into a board state carrying its own template, then applies that state
     * scaled to the board's size. Before the first layout, getWidth and getHeight return 0, so the
     * sizes that layoutBoard put in the layout params are used instead. If those are also 0, the
     * template and state are applied unscaled.
     */
    @Override protected void onDraftLoaded(Draft draft) {
        BoardState state = TemplateUtils.toBoardStateWithTemplate(draft.getTemplate(), draft);
        int width = boardView.getWidth();
        int height = boardView.getHeight();
        if (width == 0 || height == 0) {
            ViewGroup.LayoutParams lp = boardView.getLayoutParams();
            width = lp.width;
            height = lp.height;
        }

        // 仅当模板价ID和之前的模板不一致的时候才重新设置模板
        if (template == null || !template.getId().equals(draft.getTemplateId())) {
            template = draft.getTemplate();
            if (width != 0 && height != 0) {
                boardView.setTemplate(template.convertTo(width, height));
            } else {
                boardView.setTemplate(template);
            }
        }
        if (width != 0 && height != 0) {
            boardView.applyState(state.scaleTo(width, height), true);
        } else {
            boardView.applyState(state, true);
        }
    }

    /**
     * AbsBoardActivity reaches the board, its captured bitmap, its state and the template id
     * through these four overrides.
     */
    @Override protected AbsBoardView getBoardView() {
        return boardView;
    }

    @Override protected Bitmap getBoardBitmap() {
        return boardView.captureBitmap();
    }

    @Override protected BoardState getBoardState2() {
        return boardView.getBoardState();
    }

    @Override protected String getTemplateId2() {
        return template != null ? template.getId() : null;
    }

    /**
     * Opens the goods picker to replace the selected item. It passes the template, the current
     * state and the selected index as the add position, and forwards extra.create_from and
     * extra.friend from this screen's intent. Request 100 brings the edited state back through
     * onActivityResult.
     */
    void onReplaceClicked() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("extra.template", template);
        intent.putExtra("extra.board_state", boardView.getBoardState());
        intent.putExtra("extra.add_position", boardView.getSelectedIndex());
        intent.putExtra("extra.create_from", getIntent().getSerializableExtra("extra.create_from"));
        intent.putExtra("extra.friend", (Parcelable) getIntent().getParcelableExtra("extra.friend"));
        startActivityForResult(intent, 100);
    }

    /**
     * Invalidates the board, then refreshes the controls so the toolbar reflects the board after
     * invalidation.
     */
    public void onDoneClicked() {
        boardView.invalidateBoard();
        updateControls();
    }


    void onAddClicked() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("extra.template", template);
        intent.putExtra("extra.board_state", boardView.getBoardState());
        // -1 is passed as the add position here, whereas replace passes the selected index.
        // onActivityResult also falls back to -1 when no position comes back.
        intent.putExtra("extra.add_position", -1);
        intent.putExtra("extra.create_from", getIntent().getSerializableExtra("extra.create_from"));
        intent.putExtra("extra.friend", (Parcelable) getIntent().getParcelableExtra("extra.friend"));
        startActivityForResult(intent, 100);
    }

    /**
     * For request 100 or 101 with RESULT_OK, the returned state is scaled to the board's size,
     * with the same layout-param fallback as onDraftLoaded. The state is then applied and the
     * returned position is selected. Other results, including 103 from the folder flow, go only to
     * the superclass, which also receives every result.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 100 || requestCode == 101) && resultCode == RESULT_OK) {
            BoardState state = data.getParcelableExtra("extra.board_state");
            if (state != null) {
                int width = boardView.getWidth();
                int height = boardView.getHeight();
                if (width == 0 || height == 0) {
                    ViewGroup.LayoutParams lp = boardView.getLayoutParams();
                    width = lp.width;
                    height = lp.height;
                }
                if (width != 0 && height != 0) {
                    boardView.applyState(state.scaleTo(width, height), true);
                } else {
                    boardView.applyState(state, true);
                }
                // Without extra.add_position, selectItem receives -1.
                int selectedIndex = data.getIntExtra("extra.add_position", -1);
                boardView.selectItem(selectedIndex, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters. The template is read before the views exist, and ButterKnife.inject must
     * come before updateControls and layoutBoard because both read bound fields. The layout
     * listener is installed through a post, so it is added after the content view is in place.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        template = getIntent().getParcelableExtra("extra.template");
        setContentView(R.layout.activity_template_board);
        ButterKnife.inject(this);
        String title = getIntent().getStringExtra("extra.title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_0157), R.drawable.bg_titlebar_button);
        updateControls();
        layoutBoard();
        // savedInstanceState is passed along so the redraw tasks can tell a recreated activity
        // (non-null) from a fresh start.
        drawingContainer.post(new TemplateBoardActivityLayoutListenerInstaller(this, savedInstanceState));
        bindBoardListener();
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Runs after onCreate, so the saved template replaces the one from the intent. When none was
     * saved, the field is left null and the board is not touched. The layoutBoard sizes serve as
     * the fallback while getWidth or getHeight is still 0.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        template = savedInstanceState.getParcelable("saved.template");
        if (template == null) {
            return;
        }
        int width = boardView.getWidth();
        int height = boardView.getHeight();
        if (width == 0 || height == 0) {
            ViewGroup.LayoutParams lp = boardView.getLayoutParams();
            width = lp.width;
            height = lp.height;
        }
        if (width != 0 && height != 0) {
            boardView.setTemplate(template.convertTo(width, height));
        } else {
            boardView.setTemplate(template);
        }
    }

    /**
     * Only the template is stored here, under saved.template, which onRestoreInstanceState reads
     * back.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("saved.template", template);
    }

    void onUndoClicked() {
        boardView.undo();
    }

    void onRedoClicked() {
        boardView.redo();
    }

    public void onSaveClicked() {
        super.onSaveClicked();
    }

    /**
     * Starting a new board here simply leaves this screen through onBackPressed.
     */
    void onNewClicked() {
        onBackPressed();
    }

    /**
     * Wraps the template browser in the register flow from LoginActivity under request 103, a
     * result onActivityResult passes only to the superclass.
     */
    void onFolderClicked() {
        startActivityForResult(LoginActivity.createRegisterIntent(this, OpenTemplateActivity.createIntent(this, false)), 103);
    }

    void onRemoveClicked() {
        boardView.resetSelectedItem();
    }

    void onFlipClicked() {
        boardView.toggleFlip();
    }

    void onBgWhiteClicked() {
        boardView.setSelectedBackgroundColor(Color.WHITE);
    }

    void onBgTransparentClicked() {
        boardView.setSelectedBackgroundColor(Color.TRANSPARENT);
    }

}
