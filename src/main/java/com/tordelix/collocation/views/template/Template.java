/*
 * Describes a layout of photo slots as a template size plus a list of child polygons, each a
 * series of integer x,y points. scaleByWidth builds a new template in which the size and every
 * point are multiplied by the ratio of the new width to the old, leaving the original unchanged. A
 * child derives its bounding box from its points: the top-left corner is computed once and cached,
 * while width and height are recomputed on each call. Both classes are Parcelable, with equals and
 * hashCode based on their fields.
 */
package com.tordelix.collocation.views.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Template implements Parcelable {

    private int width;
    private int height;
    private TemplateChild[] children;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setChildren(TemplateChild[] children) {
        this.children = children;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public TemplateChild[] getChildren() {
        return children;
    }

    /**
     * The rate keeps the aspect ratio. With width 600, height 900 and newWidth 300 it is 0.5,
     * giving height 450, and a child point (101, 40) becomes (50, 20) because the casts truncate.
     */
    public Template scaleByWidth(int newWidth) {
        float rate = (float) newWidth / width;
        Template ret = new Template();
        ret.setWidth(newWidth);
        ret.setHeight((int) (height * rate));
        TemplateChild[] scaledChildren = new TemplateChild[children.length];
        for (int i = 0; i < scaledChildren.length; i++) {
            scaledChildren[i] = children[i].scaleByRate(rate);
        }
        ret.setChildren(scaledChildren);
        return ret;
    }

    @Override
    public String toString() {
        return "Template(width=" + this.getWidth() + ", height=" + this.getHeight() + ", children=" + Arrays.deepToString(this.getChildren()) + ")";
    }

    /**
     * Keeps equals symmetric with subclasses: each side must accept the other before any fields
     * are compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Template;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Template)) return false;
        final Template other = (Template) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getWidth() != other.getWidth()) return false;
        if (this.getHeight() != other.getHeight()) return false;
        if (!Arrays.deepEquals(this.getChildren(), other.getChildren())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getWidth();
        result = result * PRIME + this.getHeight();
        // Children are hashed by content through deepHashCode, matching the deepEquals comparison
        // in equals.
        result = result * PRIME + Arrays.deepHashCode(this.getChildren());
        return result;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: width, height, then the child
     * array. A null array leaves children null.
     */
    protected Template(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        Parcelable[] array = in.readParcelableArray(TemplateChild.class.getClassLoader());
        if (array != null) {
            children = new TemplateChild[array.length];
            // readParcelableArray returns a Parcelable[], so the elements are copied into a
            // TemplateChild[] rather than cast as a whole array.
            System.arraycopy(array, 0, children, 0, array.length);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelableArray(children, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };


    public Template() {

    }

    public static class TemplateChild implements Parcelable {

        /**
         * Top-left corner of the bounding box, filled lazily by getCoordinate from the points.
         */
        private int[] coordinate;
        /**
         * Polygon vertices, each an {x, y} pair; only the first two values of each pair are read.
         */
        private int[][] coordinates;

        /**
         * The copy gets only the scaled points. Its corner is therefore computed from them on the
         * first getCoordinate call, instead of reusing this child's cached corner.
         */
        public TemplateChild scaleByRate(float rate) {
            TemplateChild ret = new TemplateChild();
            int[][] newCoordinates = new int[this.coordinates.length][];
            for (int i = 0; i < newCoordinates.length; i++) {
                newCoordinates[i] = new int[2];
                newCoordinates[i][0] = (int) (this.coordinates[i][0] * rate);
                newCoordinates[i][1] = (int) (this.coordinates[i][1] * rate);
            }
            ret.setCoordinates(newCoordinates);
            return ret;
        }

        public void setCoordinate(int[] coordinate) {
            this.coordinate = coordinate;
        }

        public void setCoordinates(int[][] coordinates) {
            this.coordinates = coordinates;
        }

        /**
         * Takes the smallest x and the smallest y separately. For points (10, 20), (50, 5) and
         * (30, 40) the corner is (10, 5), which need not be a vertex.
         */
        public int[] getCoordinate() {
            if (coordinate == null) {
                int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
                for (int[] co : coordinates) {
                    minX = co[0] < minX ? co[0] : minX;
                    minY = co[1] < minY ? co[1] : minY;
                }
                coordinate = new int[]{minX, minY};
            }
            return coordinate;
        }

        public int[][] getCoordinates() {
            return coordinates;
        }

        /**
         * Span between the smallest and largest x; for the points above it is 50 - 10 = 40.
         */
        public int getWidth() {
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
            for (int[] co : coordinates) {
                minX = co[0] < minX ? co[0] : minX;
                maxX = co[0] > maxX ? co[0] : maxX;
            }
            return maxX - minX;
        }

        public int getHeight() {
            int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            for (int[] co : coordinates) {
                minY = co[1] < minY ? co[1] : minY;
                maxY = co[1] > maxY ? co[1] : maxY;
            }
            return maxY - minY;
        }

        @Override
        public String toString() {
            return "Template.TemplateChild(coordinate=" + Arrays.toString(this.getCoordinate()) + ", coordinates=" + Arrays.deepToString(this.getCoordinates()) + ")";
        }

        protected boolean canEqual(Object other) {
            return other instanceof TemplateChild;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof TemplateChild)) return false;
            final TemplateChild other = (TemplateChild) o;
            if (!other.canEqual((Object) this)) return false;
            // Calling getCoordinate here fills the cached corner on both objects as a side effect.
            if (!Arrays.equals(this.getCoordinate(), other.getCoordinate())) return false;
            if (!Arrays.deepEquals(this.getCoordinates(), other.getCoordinates())) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + Arrays.hashCode(this.getCoordinate());
            result = result * PRIME + Arrays.deepHashCode(this.getCoordinates());
            return result;
        }

        /**
         * Reads a count followed by that many x,y pairs. The cached corner is not in the parcel
         * and is recomputed when needed.
         */
        protected TemplateChild(Parcel in) {
            int length = in.readInt();
            coordinates = new int[length][];
            for (int i = 0; i < length; i++) {
                coordinates[i] = new int[2];
                coordinates[i][0] = in.readInt();
                coordinates[i][1] = in.readInt();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null point array is written as a count of zero, so it reads back as an empty
            // array, not null.
            dest.writeInt(coordinates != null ? coordinates.length : 0);
            if (coordinates != null) {
                for (int[] point : coordinates) {
                    dest.writeInt(point[0]);
                    dest.writeInt(point[1]);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TemplateChild> CREATOR = new Creator<TemplateChild>() {
            @Override
            public TemplateChild createFromParcel(Parcel in) {
                return new TemplateChild(in);
            }

            @Override
            public TemplateChild[] newArray(int size) {
                return new TemplateChild[size];
            }
        };

        public TemplateChild() {

        }
    }
}
