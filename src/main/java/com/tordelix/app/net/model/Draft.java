/*
 * Models a design draft that Gson fills from JSON, that moves between Android components as a
 * Parcelable, and that can be rescaled to a target size. convertTo works out one uniform scale
 * plus centering offsets and passes them to DraftItem.convertTo for every layer. Each Parcel
 * constructor must read fields in exactly the order its writeToParcel writes them. A null Date is
 * written as -1 and a null Type as ordinal -1, and both read back as null.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;

import lombok.Data;

@Data
public class Draft implements Parcelable {

    private String localId;
    @SerializedName("_id")
    private String id;
    private String templateId;
    private Template template;
    private Date createTime;
    private Date updateTime;
    private String uid;
    private String image;
    @SerializedName("template_w")
    private float width;
    @SerializedName("template_h")
    private float height;
    private DraftItem[] items;
    private String cardId;

    public Draft() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so adding or moving a field means
     * changing both methods together.
     */
    protected Draft(Parcel in) {
        localId = in.readString();
        id = in.readString();
        templateId = in.readString();
        template = in.readParcelable(Template.class.getClassLoader());
        // -1 is the marker writeToParcel uses for a null createTime, so it is turned back into
        // null here rather than into a Date.
        long tempLong = in.readLong();
        createTime = tempLong == -1 ? null : new Date(tempLong);
        tempLong = in.readLong();
        updateTime = tempLong == -1 ? null : new Date(tempLong);
        uid = in.readString();
        image = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        // readParcelableArray returns a Parcelable[], which cannot be cast to DraftItem[]
        // directly, so each element is cast and copied. If null was written, items stays null.
        Parcelable[] temp = in.readParcelableArray(DraftItem.class.getClassLoader());
        if (temp != null) {
            items = new DraftItem[temp.length];
            for (int i = 0; i < temp.length; i++) {
                items[i] = (DraftItem) temp[i];
            }
        }
        cardId = in.readString();
    }

    /**
     * Returns a new Draft sized expectWidth by expectHeight, with every item scaled and centered
     * so the design fits inside it. The template, dates and other references are passed through as
     * they are. this.items must not be null, and width and height should be non-zero, because the
     * ratio divides by them.
     */
    public Draft convertTo(int expectWidth, int expectHeight) {
        Draft ret = new Draft();
        ret.setLocalId(localId);
        ret.setId(id);
        ret.setTemplateId(templateId);
        ret.setTemplate(template);
        ret.setCreateTime(createTime);
        ret.setUpdateTime(updateTime);
        ret.setUid(uid);
        ret.setImage(image);
        ret.setWidth(expectWidth);
        ret.setHeight(expectHeight);
        ret.setCardId(cardId);
        // Taking the smaller ratio keeps the aspect ratio and fits the whole design inside the
        // target. For example, 400x300 into 200x200 gives min(0.5, 0.667) = 0.5, then padX = (200
        // - 200) / 2 = 0 and padY = (200 - 150) / 2 = 25.
        float ratio = Math.min(expectWidth / width, expectHeight / height);
        float padX = (expectWidth - width * ratio) / 2;
        float padY = (expectHeight - height * ratio) / 2;
        DraftItem[] items = new DraftItem[this.items.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = this.items[i].convertTo(ratio, padX, padY);
        }
        ret.setItems(items);
        return ret;
    }

    /**
     * A draft counts as local only when localId is non-null and non-empty; the id field plays no
     * part in this test.
     */
    public boolean isLocalDraft() {
        return !TextUtils.isEmpty(localId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localId);
        dest.writeString(id);
        dest.writeString(templateId);
        dest.writeParcelable(template, flags);
        // Writes -1 in place of a null date, which the Parcel constructor reads back as null.
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeString(uid);
        dest.writeString(image);
        dest.writeFloat(width);
        dest.writeFloat(height);
        // A null items array is written as null, which keeps the null check in the Parcel
        // constructor meaningful.
        dest.writeParcelableArray(items, flags);
        dest.writeString(cardId);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a Draft from a Parcel, so it
     * must stay public, static and final.
     */
    public static final Parcelable.Creator<Draft> CREATOR = new Parcelable.Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    /**
     * One layer of a draft, holding its geometry, style and content. The short JSON keys (a, z,
     * ow, oh, w, h) map onto the readable field names.
     */
    @Data
    public static class DraftItem implements Parcelable {

        @SerializedName("a")
        private float aspect;
        @SerializedName("z")
        private int zAxis;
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
        private String pngImageUrl;
        private Type type;
        private float[] transform;
        private String color;
        private double opacity;
        private MaskSpec[] maskSpec;
        private String[] model;

        public DraftItem() {
        }

        protected DraftItem(Parcel in) {
            aspect = in.readFloat();
            zAxis = in.readInt();
            originWidth = in.readFloat();
            originHeight = in.readFloat();
            width = in.readFloat();
            height = in.readFloat();
            x = in.readFloat();
            y = in.readFloat();
            pngImageUrl = in.readString();
            // Type is sent as its ordinal, so the reading side needs the same enum constant order;
            // -1 stands for a null type.
            int typeOrdinal = in.readInt();
            type = typeOrdinal == -1 ? null : Type.values()[typeOrdinal];
            transform = in.createFloatArray();
            color = in.readString();
            opacity = in.readDouble();
            Parcelable[] temp = in.readParcelableArray(MaskSpec.class.getClassLoader());
            if (temp != null) {
                maskSpec = new MaskSpec[temp.length];
                for (int i = 0; i < temp.length; i++) {
                    maskSpec[i] = (MaskSpec) temp[i];
                }
            }
            // createStringArray, like createFloatArray above, yields null when a null array was
            // written.
            model = in.createStringArray();
        }

        /**
         * Scales every size by ratio and shifts the position by the padding. For example, with
         * ratio 0.5, padX 0 and padY 25, x = 100 becomes 50 and y = 40 becomes 45. Aspect, zAxis,
         * transform, color, opacity, maskSpec and model are carried over unchanged, and the same
         * array references are passed along.
         */
        public DraftItem convertTo(float ratio, float padX, float padY) {
            DraftItem item = new DraftItem();
            item.setAspect(aspect);
            item.setZAxis(zAxis);
            item.setOriginWidth(originWidth * ratio);
            item.setOriginHeight(originHeight * ratio);
            item.setWidth(width * ratio);
            item.setHeight(height * ratio);
            item.setX(x * ratio + padX);
            item.setY(y * ratio + padY);
            item.setPngImageUrl(pngImageUrl);
            item.setType(type);
            item.setTransform(transform);
            item.setColor(color);
            item.setOpacity(opacity);
            item.setMaskSpec(maskSpec);
            item.setModel(model);
            return item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(aspect);
            dest.writeInt(zAxis);
            dest.writeFloat(originWidth);
            dest.writeFloat(originHeight);
            dest.writeFloat(width);
            dest.writeFloat(height);
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeString(pngImageUrl);
            // Writes -1 for a null type so the Parcel constructor can tell it apart from a valid
            // ordinal, which is never negative.
            dest.writeInt(type == null ? -1 : type.ordinal());
            dest.writeFloatArray(transform);
            dest.writeString(color);
            dest.writeDouble(opacity);
            dest.writeParcelableArray(maskSpec, flags);
            dest.writeStringArray(model);
        }

        public static final Parcelable.Creator<DraftItem> CREATOR = new Parcelable.Creator<DraftItem>() {
            @Override
            public DraftItem createFromParcel(Parcel in) {
                return new DraftItem(in);
            }

            @Override
            public DraftItem[] newArray(int size) {
                return new DraftItem[size];
            }
        };

        public enum Type {
            @SerializedName("image") IMAGE,
            @SerializedName("ph") PH,
            @SerializedName("colorblock") COLOR_BLOCK,
            @SerializedName("text") TEXT
        }

        /**
         * A single x/y point in a layer's mask, sent through a Parcel as two floats in x-then-y
         * order.
         */
        @Data
        public static class MaskSpec implements Parcelable {

            private float x;
            private float y;

            protected MaskSpec(Parcel in) {
                x = in.readFloat();
                y = in.readFloat();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeFloat(x);
                dest.writeFloat(y);
            }

            public static final Parcelable.Creator<MaskSpec> CREATOR = new Parcelable.Creator<MaskSpec>() {
                @Override
                public MaskSpec createFromParcel(Parcel in) {
                    return new MaskSpec(in);
                }

                @Override
                public MaskSpec[] newArray(int size) {
                    return new MaskSpec[size];
                }
            };
        }
    }
}
