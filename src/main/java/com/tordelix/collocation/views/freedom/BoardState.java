/*
 * Describes a full board snapshot: the board size plus one ChildState per slot, with its position,
 * size, 2x2 transform, background color and the goods or decoration it holds. scaleTo and
 * ChildState.scale build resized copies when the board's dimensions change. matches gives the
 * per-child comparison that decides whether a new undo entry is needed. Both classes write and
 * read their fields in a fixed order through Parcel.
 */
package com.tordelix.collocation.views.freedom;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Goods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

/**
 * 搭配板上所有的view的位置信息
 */
@Data
public class BoardState implements Parcelable {

    private int width;

    private int height;

    /**
     * The array index is the child slot. Entries may be null, and the array itself is null when
     * never set.
     */
    private ChildState[] children;

    public BoardState() {

    }

    protected BoardState(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        // A null array written by writeParcelableArray reads back as null, and children then stays
        // null rather than empty.
        Parcelable[] parcelables = in.readParcelableArray(ChildState.class.getClassLoader());
        if (parcelables != null) {
            children = new ChildState[parcelables.length];
            for (int i = 0; i < parcelables.length; i ++) {
                children[i] = (ChildState) parcelables[i];
            }
        }
    }

    /**
     * A single ratio, the smaller of the two axis ratios, keeps each child's aspect. Example:
     * 1080x1920 to 540x1200 gives 0.5 and 0.625, so every child scales by 0.5 while the copy
     * records 540x1200. Null slots stay null, and a null children array becomes an empty one.
     */
    public BoardState scaleTo(int width, int height) {
        float widthRatio = (float) width / this.width;
        float heightRatio = (float) height / this.height;
        float scaleRatio = Math.min(widthRatio, heightRatio);

        BoardState boardState = new BoardState();
        boardState.setWidth(width);
        boardState.setHeight(height);

        ChildState[] childStates = null;

        if (children != null) {
            childStates = new ChildState[children.length];

            for (int i = 0; i < childStates.length; i ++) {
                childStates[i] = children[i] != null ? children[i].scale(scaleRatio) : null;
            }
        } else {
            childStates = new ChildState[0];
        }
        boardState.setChildren(childStates);
        return boardState;
    }

    /**
     * Collects the goods of non-null children in slot order and skips slots without goods. The
     * result is never null; it is at worst an empty array.
     */
    public Goods[] getGoods() {
        List<Goods> list = new ArrayList<>();
        if (children != null) {
            for (ChildState child : children) {
                if (child != null && child.getGoods() != null) {
                    list.add(child.getGoods());
                }
            }
        }

        Goods[] result = new Goods[list.size()];
        list.toArray(result);
        return result;
    }

    /**
     * A board counts as empty when no slot holds goods or a decoration. Null slots and a null
     * array both count as empty.
     */
    public boolean isEmpty() {
        boolean isEmpty = true;
        if (children != null) {
            for (ChildState childState : children) {
                if (childState != null && (childState.getGoods() != null || childState.getDecoration() != null)) {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }

    @Data
    public static class ChildState implements Parcelable {
        private int x;

        private int y;

        private int width;

        private int height;

        private int editBackgroundColor;

        /**
         * scale reads only the first four values, mapped to the scale-x, skew-x, skew-y and
         * scale-y cells of a 3x3 Matrix. Translation is kept in x and y instead.
         */
        private float[] transform;

        private Goods goods;

        private Decoration decoration;

        public ChildState() {
            editBackgroundColor = 0;
        }

        protected ChildState(Parcel in) {
            this.x = in.readInt();
            this.y = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
            this.editBackgroundColor = in.readInt();
            this.transform = in.createFloatArray();
            this.goods = in.readParcelable(Goods.class.getClassLoader());
            this.decoration = in.readParcelable(Decoration.class.getClassLoader());
        }

        /**
         * Scales the child's center rather than its corner, and keeps width and height, shrinking
         * the content through the transform instead. Example: x 50, width 100, ratio 0.5 gives
         * center 100, which becomes 50, so x becomes 0; a transform of [1, 0, 0, 1] becomes [0.5,
         * 0, 0, 0.5]. The int casts truncate toward zero. transform must hold at least four
         * values.
         */
        public ChildState scale(float ratio) {
            ChildState childState = new ChildState();
            int x = (int) ((this.width / 2.0f + this.x) * ratio - this.width / 2.0f);
            int y = (int) ((this.height / 2.0f + this.y) * ratio - this.height / 2.0f);
            childState.setX(x);
            childState.setY(y);
            childState.setWidth(this.width);
            childState.setHeight(this.height);

            Matrix matrix = new Matrix();
            float[] values = new float[9];
            values[0] = transform[0];
            values[1] = transform[1];
            values[3] = transform[2];
            values[4] = transform[3];
            values[2] = 0.0f;
            values[5] = 0.0f;
            values[6] = 0.0f;
            values[7] = 0.0f;
            values[8] = 1.0f;
            matrix.setValues(values);
            matrix.postScale(ratio, ratio);

            matrix.getValues(values);
            childState.setTransform(new float[]{values[0], values[1], values[3], values[4]});
            childState.setEditBackgroundColor(editBackgroundColor);
            childState.setGoods(goods);
            childState.setDecoration(decoration);

            return childState;
        }

        /**
         * Equality for undo purposes uses exact ints and exact float transform values. Goods are
         * compared by source and source id, and decorations by id, so two distinct objects
         * describing the same item match.
         */
        public boolean matches(ChildState right) {
            return geometryEquals(right) && (editBackgroundColor == right.editBackgroundColor) && transformsEqual(transform, right.transform) && goodsEqual(goods, right.goods) && decorationsEqual(decoration, right.decoration);
        }

        private static boolean decorationsEqual(Decoration d1, Decoration d2) {
            return (d1 == null && d2 == null) || (d1 != null && d2 != null && d1.getId().equals(d2.getId()));
        }

        private static boolean goodsEqual(Goods g1, Goods g2) {
            return (g1 == null && g2 == null) || (g1 != null && g2 != null && g1.getSource().equals(g2.getSource()) && g1.getSourceId().equals(g2.getSourceId()));
        }

        private static boolean transformsEqual(float[] t1, float[] t2) {
            if (t1 == null && t2 == null) {
                return true;
            }
            if (t1 != null && t2 != null && t1.length == t2.length) {
                for (int i = 0; i < t1.length; i ++) {
                    if (t1[i] != t2[i]) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        private boolean geometryEquals(ChildState right) {
            return (x == right.x) && (y == right.y) && (width == right.width) && (height == right.height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor above.
            dest.writeInt(this.x);
            dest.writeInt(this.y);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.editBackgroundColor);
            dest.writeFloatArray(this.transform);
            dest.writeParcelable(this.goods, 0);
            dest.writeParcelable(this.decoration, 0);
        }

        private static final class ChildStateCreator implements Creator<ChildState> {

            @Override
            public ChildState createFromParcel(Parcel source) {
                return createChildState(source);
            }

            @Override
            public ChildState[] newArray(int size) {
                return createChildStateArray(size);
            }

            public ChildState createChildState(Parcel in) {
                return new ChildState(in);
            }

            public ChildState[] createChildStateArray(int size) {
                return new ChildState[size];
            }

        }

        public static final Creator<ChildState> CREATOR = new ChildStateCreator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelableArray(this.children, flags);
    }

    private static final class BoardStateCreator implements Creator<BoardState> {

        @Override
        public BoardState createFromParcel(Parcel source) {
            return createBoardState(source);
        }

        @Override
        public BoardState[] newArray(int size) {
            return createBoardStateArray(size);
        }

        public BoardState createBoardState(Parcel in) {
            return new BoardState(in);
        }

        public BoardState[] createBoardStateArray(int size) {
            return new BoardState[size];
        }

    }

    public static final Creator<BoardState> CREATOR = new BoardStateCreator();
}
