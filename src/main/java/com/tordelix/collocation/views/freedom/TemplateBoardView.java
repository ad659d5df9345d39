package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Board laid out from a Template: a TemplatePhView for every photo slot and a TemplateImageView
 * for every fixed image, stacked by the items' z order. The board state holds one child per
 * template item, at the item's index; only photo slots fill theirs.
 * <p>
 * Tapping an empty slot asks the listener for goods (onItemSelected); tapping a filled slot
 * selects it, and the selected photo can be moved and zoomed, replaced, removed, flipped and given
 * a white or transparent background.
 */
public class TemplateBoardView extends AbsBoardView implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private Template template;

    /**
     * One view per template item, at the item's index; null for items of other types.
     */
    private TemplateItemView[] itemViews = new TemplateItemView[0];

    /**
     * Item indexes from the bottom to the top of the z order.
     */
    private List<Integer> zOrder = new ArrayList<>();

    private int selectedIndex = -1;

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Set when a gesture moved or zoomed the selected photo; the state is recorded when it ends.
     */
    private boolean transformed;

    public TemplateBoardView(Context context) {
        super(context);
        init();
    }

    public TemplateBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Rebuilds the item views for the template, which must already be converted to this board's
     * size, and draws the current state into them again.
     */
    public void setTemplate(Template template) {
        this.template = template;
        selectedIndex = -1;
        removeAllViews();

        final Template.TemplateItem[] items = template.getItems();
        itemViews = new TemplateItemView[items.length];
        zOrder = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            TemplateItemView view = null;
            if (items[i].getType() == Template.TemplateItem.Type.PH) {
                view = new TemplatePhView(getContext());
            } else if (items[i].getType() == Template.TemplateItem.Type.IMAGE) {
                view = new TemplateImageView(getContext());
            }
            if (view != null) {
                // Also sets the view's frame as its layout params.
                view.setTemplateItem(items[i]);
                itemViews[i] = view;
                zOrder.add(i);
            }
        }
        Collections.sort(zOrder, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return items[lhs].getZAxis() - items[rhs].getZAxis();
            }
        });
        for (int index : zOrder) {
            addView(itemViews[index]);
        }

        BoardState current = getBoardState();
        if (current != null) {
            drawBoardState(current);
        }
    }

    private TemplatePhView getPhView(int index) {
        return index >= 0 && index < itemViews.length && itemViews[index] instanceof TemplatePhView
                ? (TemplatePhView) itemViews[index] : null;
    }

    private TemplatePhView getSelectedView() {
        return getPhView(selectedIndex);
    }

    /**
     * The topmost photo slot under the point, or -1.
     */
    private int findSlotAt(float x, float y) {
        for (int i = zOrder.size() - 1; i >= 0; i--) {
            int index = zOrder.get(i);
            if (getPhView(index) != null && itemViews[index].hitTest(x, y)) {
                return index;
            }
        }
        return -1;
    }

    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * A photo slot at position, or else the first slot without goods; -1 when every slot is
     * filled.
     */
    @Override
    public int getChildIndexAt(int position) {
        if (getPhView(position) != null) {
            return position;
        }
        for (int i = 0; i < itemViews.length; i++) {
            if (getPhView(i) != null && itemViews[i].getGoods() == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setGoodsAt(int position, final Goods goods) {
        int index = getChildIndexAt(position);
        final TemplatePhView view = getPhView(index);
        if (view == null) {
            return;
        }
        // Set at once, so the slot no longer counts as empty while the image loads.
        view.setGoods(goods);
        new AsyncBitmapLoader(getContext()).loadBitmap(goods.getPngImage(), new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                view.setPhoto(bitmap);
                view.setGoods(goods);
                syncBoardState();
                notifyStateChanged();
            }
        });
    }

    /**
     * Template slots take goods only.
     */
    @Override
    public void setDecorationAt(int position, Decoration decoration) {
    }

    @Override
    public Rect getChildBounds(int position) {
        Rect rect = new Rect();
        TemplatePhView view = getPhView(getChildIndexAt(position));
        if (view != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            rect.set(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
        } else {
            ViewGroup.LayoutParams l = getLayoutParams();
            rect.set(0, 0, l.width, l.height);
        }
        return rect;
    }

    @Override
    protected void drawBoardState(BoardState boardState) {
        BoardState.ChildState[] children = boardState.getChildren();
        for (int i = 0; i < itemViews.length; i++) {
            if (getPhView(i) != null) {
                itemViews[i].onStateChanged(children != null && i < children.length ? children[i] : null);
            }
        }
    }

    private BoardState createState(boolean empty) {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout the layout params give the size.
        if (w == 0 || h == 0) {
            ViewGroup.LayoutParams l = getLayoutParams();
            if (l != null) {
                w = l.width;
                h = l.height;
            }
        }
        BoardState state = new BoardState();
        state.setWidth(w);
        state.setHeight(h);
        BoardState.ChildState[] states = new BoardState.ChildState[itemViews.length];
        if (!empty) {
            for (int i = 0; i < states.length; i++) {
                if (getPhView(i) != null) {
                    states[i] = itemViews[i].getState();
                }
            }
        }
        state.setChildren(states);
        return state;
    }

    @Override
    public BoardState getEmptyBoardState() {
        return createState(true);
    }

    @Override
    public BoardState getDrawingBoardState() {
        return createState(false);
    }

    @Override
    public boolean isReady() {
        return selectedIndex >= 0;
    }

    @Override
    public void invalidateBoard() {
        selectItem(-1, false);
        syncBoardState();
        notifyStateChanged();
    }

    @Override
    public Bitmap captureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1020, 1020, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scale = Math.min((float) 1020 / getWidth(), (float) 1020 / getHeight());
        // Children are in z order, so later ones are drawn on top.
        for (int i = 0; i < getChildCount(); i++) {
            ((TemplateItemView) getChildAt(i)).drawContent(canvas, scale);
        }
        return bitmap;
    }

    /**
     * Selects the photo slot at index, or clears the selection when editing is false or index is
     * no photo slot.
     */
    public void selectItem(int index, boolean editing) {
        TemplatePhView selected = getSelectedView();
        if (selected != null) {
            selected.setEditing(false);
        }
        selectedIndex = -1;
        TemplatePhView view = getPhView(index);
        if (editing && view != null) {
            view.setEditing(true);
            selectedIndex = index;
        }
        notifyStateChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean hasSelectedPhoto() {
        TemplatePhView view = getSelectedView();
        return view != null && view.getGoods() != null;
    }

    public boolean isSelectedBitmapPresent() {
        return getSelectedBitmap() != null;
    }

    public Bitmap getSelectedBitmap() {
        TemplatePhView view = getSelectedView();
        return view != null ? view.getPhoto() : null;
    }

    public int getSelectedBackgroundColor() {
        TemplatePhView view = getSelectedView();
        return view != null ? view.getEditBackgroundColor() : Color.TRANSPARENT;
    }

    public void setSelectedBackgroundColor(int color) {
        TemplatePhView view = getSelectedView();
        if (view != null) {
            view.setEditBackgroundColor(color);
            syncBoardState();
            notifyStateChanged();
        }
    }

    /**
     * Empties the selected slot and ends the selection.
     */
    public void resetSelectedItem() {
        TemplatePhView view = getSelectedView();
        if (view != null) {
            view.onEditEnd();
            selectItem(-1, false);
            syncBoardState();
            notifyStateChanged();
        }
    }

    public void toggleFlip() {
        TemplatePhView view = getSelectedView();
        if (view != null) {
            view.setFlip(!view.isFlipped());
            syncBoardState();
            notifyStateChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && transformed) {
            transformed = false;
            syncBoardState();
            notifyStateChanged();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int index = findSlotAt(e.getX(), e.getY());
        if (index < 0) {
            if (selectedIndex >= 0) {
                selectItem(-1, false);
            }
        } else if (itemViews[index].getGoods() == null) {
            if (stateListener != null) {
                stateListener.onItemSelected(index);
            }
        } else {
            // A second tap on the selected slot ends the selection.
            selectItem(index, index != selectedIndex);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        TemplatePhView view = getSelectedView();
        if (view != null && view.getPhoto() != null) {
            // The detector reports the distance as previous minus current position.
            view.canDrag(-distanceX, -distanceY);
            transformed = true;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        TemplatePhView view = getSelectedView();
        if (view != null && view.getPhoto() != null) {
            view.onTransform(view.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            transformed = true;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
