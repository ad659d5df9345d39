/*
 * Converts between the board editor's BoardState and the Draft model. toDraft turns each non-null
 * child into a DraftItem and uses its position in the children array as the z-axis. The two
 * toBoardState methods rebuild children from those items. Each item's content is packed into a
 * seven-string model array: [0] id, [1] goods source (empty for decorations), [4] image, [5]
 * edit-background code, and the rest fixed values. toBoardState places items in list order, while
 * toBoardStateWithTemplate places each at its z-axis index.
 */
package com.tordelix.app.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Template;
import com.tordelix.collocation.views.freedom.BoardState;
import com.tordelix.collocation.views.freedom.BoardState.ChildState;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {
    /**
     * Null children are skipped but still counted, so z-axis values can have gaps; children [A,
     * null, B] give items with z 0 and 2.
     */
    public static Draft toDraft(BoardState state) {
        Draft draft = new Draft();
        draft.setWidth(state.getWidth());
        draft.setHeight(state.getHeight());
        int count = state.getChildren().length;
        List<Draft.DraftItem> draftItemList = new ArrayList<Draft.DraftItem>();
        for (int i = 0; i < count; i++) {
            ChildState childState = state.getChildren()[i];
            if (childState != null) {
                Draft.DraftItem draftItem = new Draft.DraftItem();
                draftItem.setZAxis(i);
                draftItem.setX(childState.getX());
                draftItem.setY(childState.getY());
                draftItem.setWidth(childState.getWidth());
                draftItem.setHeight(childState.getHeight());
                draftItem.setTransform(childState.getTransform());
                Goods goods = childState.getGoods();
                if (goods != null) {
                    // Edit background code: "1" for white, "2" for transparent, "0" for any other
                    // color.
                    draftItem.setModel(new String[] { goods.getSourceId(), goods.getSource(), "",
                            "", goods.getPngImage(),
                            childState.getEditBackgroundColor() == Color.WHITE ? "1"
                                    : (childState.getEditBackgroundColor() == Color.TRANSPARENT ? "2"
                                            : "0"), "30" });
                }
                // If a child has both goods and a decoration, the decoration's model overwrites
                // the goods one.
                Decoration decoration = childState.getDecoration();
                if (decoration != null) {
                    draftItem.setModel(new String[] { decoration.getId(), "", "", "",
                            decoration.getImage(),
                            childState.getEditBackgroundColor() == Color.WHITE ? "1"
                                    : (childState.getEditBackgroundColor() == Color.TRANSPARENT ? "2"
                                            : "0"), "30" });
                }
                draftItemList.add(draftItem);
            }
        }
        Draft.DraftItem[] draftItemArray = new Draft.DraftItem[draftItemList.size()];
        draftItemList.toArray(draftItemArray);
        draft.setItems(draftItemArray);

        return draft;
    }

    /**
     * Items are placed by list position, not by z-axis, so gaps left by toDraft close up; a null
     * item list gives a board with no children.
     */
    public static BoardState toBoardState(Draft draft) {
        BoardState state = new BoardState();
        // The casts truncate any fractional part of the draft's sizes and positions.
        state.setWidth((int) draft.getWidth());
        state.setHeight((int) draft.getHeight());

        int count = 0;
        if (draft.getItems() != null) {
            count = draft.getItems().length;
        }

        ChildState[] childStates = new ChildState[count];
        for (int i = 0; i < count; i++) {
            ChildState childState = new ChildState();
            Draft.DraftItem draftItem = draft.getItems()[i];
            childState.setX((int) draftItem.getX());
            childState.setY((int) draftItem.getY());
            childState.setWidth((int) draftItem.getWidth());
            childState.setHeight((int) draftItem.getHeight());
            childState.setTransform(draftItem.getTransform());
            // A null model leaves the child with neither goods nor decoration and with its default
            // background color.
            String[] data = draftItem.getModel();
            if (data != null) {
                // A non-empty source slot means goods; otherwise the item becomes a decoration,
                // which includes goods saved with an empty source.
                if (!TextUtils.isEmpty(data[1])) {
                    Goods goods = new Goods();
                    goods.setSourceId(data[0]);
                    goods.setSource(data[1]);
                    goods.setPngImage(data[4]);
                    childState.setGoods(goods);
                } else {
                    Decoration decoration = new Decoration();
                    decoration.setId(data[0]);
                    decoration.setImage(data[4]);
                    childState.setDecoration(decoration);
                }

                // "2", "0" and any other code all become transparent, so a child saved with a
                // color other than white or transparent comes back transparent.
                if ("1".equals(data[5])) {
                    childState.setEditBackgroundColor(Color.WHITE);
                } else if ("2".equals(data[5])) {
                    childState.setEditBackgroundColor(Color.TRANSPARENT);
                } else {
                    childState.setEditBackgroundColor(Color.TRANSPARENT);
                }
            }
            childStates[i] = childState;
        }
        state.setChildren(childStates);
        return state;
    }

    /**
     * The draft's item list must be non-null, and each z-axis must be below the template's item
     * count or the store throws an index error. Template slots with no item stay null, and an item
     * sharing a z-axis with an earlier one replaces it.
     */
    public static BoardState toBoardStateWithTemplate(Template template, Draft draft) {
        BoardState state = new BoardState();
        state.setWidth((int) draft.getWidth());
        state.setHeight((int) draft.getHeight());
        ChildState[] childStates = new ChildState[template.getItems().length];
        for (Draft.DraftItem draftItem : draft.getItems()) {
            ChildState childState = new ChildState();
            childState.setX((int) draftItem.getX());
            childState.setY((int) draftItem.getY());
            childState.setWidth((int) draftItem.getWidth());
            childState.setHeight((int) draftItem.getHeight());
            childState.setTransform(draftItem.getTransform());
            String[] data = draftItem.getModel();
            if (data != null) {
                if (!TextUtils.isEmpty(data[1])) {
                    Goods goods = new Goods();
                    goods.setSourceId(data[0]);
                    goods.setSource(data[1]);
                    goods.setPngImage(data[4]);
                    childState.setGoods(goods);
                } else {
                    Decoration decoration = new Decoration();
                    decoration.setId(data[0]);
                    decoration.setImage(data[4]);
                    childState.setDecoration(decoration);
                }

                if ("1".equals(data[5])) {
                    childState.setEditBackgroundColor(Color.WHITE);
                } else if ("2".equals(data[5])) {
                    childState.setEditBackgroundColor(Color.TRANSPARENT);
                } else {
                    childState.setEditBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Placement by z-axis restores the original stacking order, gaps included, unlike
            // toBoardState.
            childStates[draftItem.getZAxis()] = childState;
        }

        state.setChildren(childStates);
        return state;
    }
}
