/*
 * Holds a template and its positioned items as read from JSON through Gson field names, and passes
 * them between Android components as Parcelables. Each Parcel constructor reads fields in the same
 * order its writeToParcel writes them. Enum ordinals and the creation time are stored as -1 for
 * null, and nested items and mask specs travel as Parcelable arrays rebuilt by their creators.
 * convertTo builds a resized copy: it measures the extent of all items after their transforms,
 * derives one uniform scale and centring offset for the target size, and has each item apply them
 * to its own geometry.
 */
package com.tordelix.app.net.model;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over the fields below, so
 * adding a field also changes equality and the text output.
 */
@EqualsAndHashCode
@ToString
@Data
public class Template implements Parcelable {
    /**
     * Gson reads each field from the JSON key given in SerializedName, or from the field's own
     * name when there is none, as with description and title.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("image")
    private String preview;
    private String description;
    private String title;
    private Template.State state;
    private Date createTime;
    private String createBy;
    @SerializedName("template_w")
    private float width;
    @SerializedName("template_h")
    private float height;
    private Badge badge;
    private TemplateItem[] items;

    /**
     * Reads fields in the order writeToParcel writes them; changing one method without the other
     * misaligns every later value.
     */
    protected Template(Parcel in) {
        this.id = in.readString();
        this.preview = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        int tmpState = in.readInt();
        // -1 marks a null state and any other value is an ordinal, so reordering or removing State
        // constants changes what existing parcels decode to.
        this.state = tmpState == -1 ? null : Template.State.values()[tmpState];
        long tmpCreateTime = in.readLong();
        // The time travels as epoch milliseconds, with -1 standing for a null Date.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        this.createBy = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
        int tmpBadge = in.readInt();
        this.badge = tmpBadge == -1 ? null : Badge.values()[tmpBadge];
        // A null array written by writeParcelableArray reads back as null and leaves items null;
        // otherwise each element is cast back, since the call returns the Parcelable base type.
        Parcelable[] tmpItems = in.readParcelableArray(TemplateItem.class.getClassLoader());
        if (tmpItems != null) {
            items = new TemplateItem[tmpItems.length];
            for (int i = 0; i < tmpItems.length; i ++) {
                items[i] = (TemplateItem)tmpItems[i];
            }
        }
    }

    /**
     * Used by convertTo, which then fills the fields through the setters.
     */
    public Template() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.preview);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeString(this.createBy);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeInt(this.badge == null ? -1 : this.badge.ordinal());
        // flags are passed on so each item writes itself with the same flags.
        dest.writeParcelableArray(this.items, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a copy sized targetWidth by targetHeight whose items are scaled by one factor and
     * centred, with the text fields, state and badge carried over unchanged; items must be
     * non-null, since both loops read it directly.
     */
    public Template convertTo(int targetWidth, int targetHeight) {
        Template template = new Template();
        template.setId(this.id);
        template.setPreview(this.preview);
        template.setDescription(this.description);
        template.setTitle(this.title);
        template.setState(this.state);
        template.setCreateTime(this.createTime);
        template.setCreateBy(this.createBy);
        template.setWidth(targetWidth);
        template.setHeight(targetHeight);
        template.setBadge(this.badge);

        // Bounds of all items, each item's transform applied around its own centre
        float left = Float.MAX_VALUE;
        // Starting at the largest float lets the first item's top and left edges replace these
        // values.
        float top = Float.MAX_VALUE;
        float right = Float.MIN_VALUE;
        float bottom = Float.MIN_VALUE;
        for (TemplateItem item : items) {
            RectF rect = new RectF();
            rect.set(item.x, item.y, item.x + item.width, item.y + item.height);
            RectF transformedRect = new RectF(rect);
            if (item.transform != null) {
                // transform holds a 2x2 linear part in row order and needs at least four entries;
                // the matrix gets no translation and no perspective, so x' = t0*x + t1*y and y' =
                // t2*x + t3*y.
                Matrix matrix = new Matrix();
                float[] m = new float[9];
                m[0] = item.transform[0];
                m[1] = item.transform[1];
                m[2] = 0;
                m[3] = item.transform[2];
                m[4] = item.transform[3];
                m[5] = 0;
                m[6] = 0;
                m[7] = 0;
                m[8] = 1;
                matrix.setValues(m);
                // mapRect replaces transformedRect with the axis-aligned bounds of the transformed
                // corners, which shows how far the transform moved the rectangle's centre.
                matrix.mapRect(transformedRect);
                // Shifting by the centre difference makes the transform act about the item's
                // centre: a 2x scale of (10,10)-(20,20) first maps to (20,20)-(40,40), centre 30,
                // so the matrix gains a -15 shift and the second mapping gives (5,5)-(25,25),
                // centred on the original 15.
                matrix.postTranslate(rect.centerX() - transformedRect.centerX(), rect.centerY() - transformedRect.centerY());
                // Remapping from the untouched rectangle applies the linear part and the new
                // translation together.
                transformedRect = new RectF(rect);
                matrix.mapRect(transformedRect);
            }
            // Grows the running bounds by this item's transformed box.
            if (transformedRect.left < left) {
                left = transformedRect.left;
            }
            if (transformedRect.top < top) {
                top = transformedRect.top;
            }
            if (transformedRect.right > right) {
                right = transformedRect.right;
            }
            if (transformedRect.bottom > bottom) {
                bottom = transformedRect.bottom;
            }
        }

        // Scale is measured against right and bottom, the far edges counted from the origin, so
        // the area from (0,0) to (right,bottom) fits the target; right 200, bottom 100 and a 100
        // by 100 target give scale min(0.5, 1) = 0.5.
        float scale = Math.min((float)targetWidth / right, (float)targetHeight / bottom);
        // The leftover space is split evenly to centre the content; continuing the example, dx =
        // (100 - 0.5*200)/2 = 0 and dy = (100 - 0.5*100)/2 = 25.
        float dx = (targetWidth - scale * right) / 2;
        float dy = (targetHeight - scale * bottom) / 2;

        // Items are converted into a new array in the same order, so indices match the source
        // items.
        TemplateItem[] templateItems = new TemplateItem[items.length];
        for (int i = 0; i < templateItems.length; ++ i) {
            templateItems[i] = items[i].convertTo(scale, dx, dy);
        }
        template.setItems(templateItems);

        return template;
    }

    /**
     * Parcel finds this CREATOR field to rebuild templates and arrays of them.
     */
    public static final Creator<Template> CREATOR = new TemplateCreator();

    /**
     * Only the JSON value active maps to a constant here.
     */
    public enum State {
        @SerializedName("active")
        ACTIVE,
    }

    public enum Badge {
        @SerializedName("hot")
        HOT,
        @SerializedName("new")
        NEW,
        @SerializedName("share_lock")
        SHARE_LOCK
    }

    /**
     * Items nest inside a template and are parceled as elements of its items array.
     */
    @EqualsAndHashCode
    @ToString
    @Data
    public static class TemplateItem implements Parcelable {
        public enum Type {
            @SerializedName("image")
            IMAGE,
            @SerializedName("ph")
            PH,
            @SerializedName("colorblock")
            COLOR_BLOCK,
            @SerializedName("text")
            TEXT
        }

        /**
         * Gson reads this and the following annotated fields from the short JSON keys given, such
         * as a, z and oa.
         */
        @SerializedName("a")
        private float aspect;
        @SerializedName("z")
        private int zAxis;
        @SerializedName("oa")
        private float originAspect;
        private String description;
        @SerializedName("ow")
        private float originWidth;
        @SerializedName("oh")
        private float originHeight;
        @SerializedName("w")
        private float width;
        @SerializedName("h")
        private float height;
        private float x;
        private float y;
        private String imageId;
        private String pngImageUrl;
        private String pngImageUrl2;
        private String imageUrl;
        private double visibleRatio;
        private Type type;
        /**
         * Linear transform read by Template.convertTo, which uses its first four entries as the
         * matrix described there.
         */
        private float[] transform;
        private String color;
        private double opacity;
        private MaskSpec[] maskSpec;
        @SerializedName("dropHint")
        private String dropHint;

        /**
         * Mirrors writeToParcel field for field; type uses -1 for null, and createFloatArray pairs
         * with writeFloatArray and yields null when a null array was written.
         */
        protected TemplateItem(Parcel in) {
            this.aspect = in.readFloat();
            this.zAxis = in.readInt();
            this.originAspect = in.readFloat();
            this.description = in.readString();
            this.originWidth = in.readFloat();
            this.originHeight = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
            this.x = in.readFloat();
            this.y = in.readFloat();
            this.imageId = in.readString();
            this.pngImageUrl = in.readString();
            this.pngImageUrl2 = in.readString();
            this.imageUrl = in.readString();
            this.visibleRatio = in.readDouble();
            int tmpType = in.readInt();
            this.type = tmpType == -1 ? null : Type.values()[tmpType];
            this.transform = in.createFloatArray();
            this.color = in.readString();
            this.opacity = in.readDouble();
            // Mask specs come back as Parcelable and are cast one by one; a null array leaves
            // maskSpec null.
            Parcelable[] tmpMaskSpec = in.readParcelableArray(MaskSpec.class.getClassLoader());
            if (tmpMaskSpec != null) {
                this.maskSpec = new MaskSpec[tmpMaskSpec.length];
                for (int i = 0; i < tmpMaskSpec.length; i ++) {
                    this.maskSpec[i] = (MaskSpec)tmpMaskSpec[i];
                }
            }
            // dropHint is read last, matching its position at the end of writeToParcel.
            this.dropHint = in.readString();
        }

        public TemplateItem() {
        }

        /**
         * Returns a copy whose sizes and position are multiplied by scale, with the position then
         * shifted by dx and dy; with scale 0.5, dx 0 and dy 25, an item at (40,20) lands at
         * (20,35). aspect, originAspect, visibleRatio and opacity are copied unchanged.
         */
        public TemplateItem convertTo(float scale, float dx, float dy) {
            TemplateItem item = new TemplateItem();
            item.setAspect(this.aspect);
            item.setZAxis(this.zAxis);
            item.setOriginAspect(this.originAspect);
            item.setDescription(this.description);
            item.setOriginWidth(scale * this.originWidth);
            item.setOriginHeight(scale * this.originHeight);
            item.setWidth(scale * this.width);
            item.setHeight(scale * this.height);
            item.setX(scale * this.x + dx);
            item.setY(scale * this.y + dy);
            item.setImageId(this.imageId);
            item.setPngImageUrl(this.pngImageUrl);
            item.setPngImageUrl2(this.pngImageUrl2);
            item.setImageUrl(this.imageUrl);
            item.setVisibleRatio(this.visibleRatio);
            item.setType(this.type);
            // transform and maskSpec go to the copy as the same array references, not copied or
            // scaled here.
            item.setTransform(this.transform);
            item.setColor(this.color);
            item.setOpacity(this.opacity);
            item.setMaskSpec(this.maskSpec);
            item.setDropHint(this.dropHint);

            return item;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.aspect);
            dest.writeInt(this.zAxis);
            dest.writeFloat(this.originAspect);
            dest.writeString(this.description);
            dest.writeFloat(this.originWidth);
            dest.writeFloat(this.originHeight);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
            dest.writeFloat(this.x);
            dest.writeFloat(this.y);
            dest.writeString(this.imageId);
            dest.writeString(this.pngImageUrl);
            dest.writeString(this.pngImageUrl2);
            dest.writeString(this.imageUrl);
            dest.writeDouble(this.visibleRatio);
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
            dest.writeFloatArray(this.transform);
            dest.writeString(this.color);
            dest.writeDouble(this.opacity);
            // Pairs with readParcelableArray in the Parcel constructor, so both must stay at this
            // position in the order.
            dest.writeParcelableArray(this.maskSpec, flags);
            dest.writeString(this.dropHint);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TemplateItem> CREATOR = new TemplateItemCreator();


        /**
         * A point given by x and y, parceled as two floats in that order; TemplateItem.convertTo
         * passes it over without scaling it.
         */
        @EqualsAndHashCode
        @ToString
        @Data
        public static class MaskSpec implements Parcelable {
            private float x;
            private float y;

            protected MaskSpec(Parcel in) {
                this.x = in.readFloat();
                this.y = in.readFloat();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeFloat(this.x);
                dest.writeFloat(this.y);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Parcel looks up this CREATOR field when rebuilding the mask spec array of an item.
             */
            public static final Creator<MaskSpec> CREATOR = new MaskSpecCreator();
        }
    }
}
