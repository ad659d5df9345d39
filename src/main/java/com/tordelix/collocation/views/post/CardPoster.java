/*
 * Carries a card post between Android components as a Parcelable: its posting state, image, text,
 * template, draft, attached goods, share choices and tag arrays. Lombok's @Data supplies the
 * accessors. writeToParcel and the Parcel constructor must read and write the same types in the
 * same order, so a field added to one must go at the same position in the other. State travels as
 * its ordinal, with -1 for null, while share ways travel as their names.
 */
package com.tordelix.collocation.views.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.model.CardAttr.Feature;
import com.tordelix.app.net.model.CardAttr.Figure;
import com.tordelix.app.net.model.CardAttr.Label;
import com.tordelix.app.net.model.CardAttr.Scene;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;

import lombok.Data;

@Data
public class CardPoster implements Parcelable{
    private State state;
    private String imagePath;
    private String desc;
    private String templateId;
    private Draft draft;
    private Goods[] goodses;
    private long createTime;
    /**
     * Must be non-null when writing, because its length is read to build the name array.
     */
    private ShareWay[] shareWayses;
    private Figure[] figures;
    private Label[] labels;
    private Scene[] scenes;
    private Feature[] features;
    private String groupId;
    private boolean syncToCommunity;
    private String cardUid;
    private String qiniuKey;

    public enum ShareWay {
        FRIENDS, LOCAL, WEIXIN, CHAT
    }

    public enum State {
        POSTING, FAILED, SUCCESSED;
    }

    public CardPoster() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected CardPoster(Parcel in) {
        int tmpState = in.readInt();
        // The ordinal maps back by position: 1 becomes FAILED, so reordering State's constants
        // changes what a stored value decodes to.
        state = tmpState == -1 ? null : State.values()[tmpState];
        imagePath = in.readString();
        desc = in.readString();
        templateId = in.readString();
        draft = in.readParcelable(Draft.class.getClassLoader());
        // readParcelableArray returns Parcelable[], so each element is cast separately instead of
        // casting the whole array.
        Parcelable[] goodsesPar = in.readParcelableArray(Goods.class.getClassLoader());
        if (goodsesPar != null) {
            goodses = new Goods[goodsesPar.length];
            for (int i = 0; i < goodsesPar.length; i++) {
                goodses[i] = (Goods) goodsesPar[i];
            }
        } else {
            // A null goods array stops unparceling with IllegalArgumentException.
            throw new IllegalArgumentException("Goodses can not be empty");
        }
        createTime = in.readLong();
        // The length is written before the names so this side can allocate the array that
        // readStringArray fills.
        int shareWaysesLen = in.readInt();
        String[] shareWaysesStr = new String[shareWaysesLen];
        in.readStringArray(shareWaysesStr);
        shareWayses = new ShareWay[shareWaysesLen];
        for (int i = 0; i < shareWaysesLen; i++) {
            // valueOf throws on an unknown name; storing names rather than ordinals lets
            // ShareWay's constants be reordered.
            shareWayses[i] = ShareWay.valueOf(shareWaysesStr[i]);
        }
        Parcelable[] figuresPar = in.readParcelableArray(Figure.class.getClassLoader());
        figures = new Figure[figuresPar.length];
        for (int i = 0; i < figures.length; i++) {
            figures[i] = (Figure) figuresPar[i];
        }
        Parcelable[] labelsPar = in.readParcelableArray(Label.class.getClassLoader());
        labels = new Label[labelsPar.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (Label) labelsPar[i];
        }
        Parcelable[] scenesPar = in.readParcelableArray(Scene.class.getClassLoader());
        scenes = new Scene[scenesPar.length];
        for (int i = 0; i < scenes.length; i++) {
            scenes[i] = (Scene) scenesPar[i];
        }
        Parcelable[] featuresPar = in.readParcelableArray(Feature.class.getClassLoader());
        features = new Feature[featuresPar.length];
        for (int i = 0; i < features.length; i++) {
            features[i] = (Feature) featuresPar[i];
        }
        groupId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        syncToCommunity = in.readByte() != 0;
        cardUid = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<CardPoster> CREATOR = new Creator<CardPoster>() {
        @Override
        public CardPoster createFromParcel(Parcel source) {
            return new CardPoster(source);
        }

        @Override
        public CardPoster[] newArray(int size) {
            return new CardPoster[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero states that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeString(imagePath);
        dest.writeString(desc);
        dest.writeString(templateId);
        dest.writeParcelable(draft, flags);
        // The arrays are written with flags 0, while the draft receives the caller's flags.
        dest.writeParcelableArray(goodses, 0);
        dest.writeLong(createTime);
        String[] shareWaysesStr = new String[shareWayses.length];
        for (int i = 0; i < shareWayses.length; i++) {
            shareWaysesStr[i] = shareWayses[i].name();
        }
        dest.writeInt(shareWaysesStr.length);
        dest.writeStringArray(shareWaysesStr);
        dest.writeParcelableArray(figures, 0);
        dest.writeParcelableArray(labels, 0);
        dest.writeParcelableArray(scenes, 0);
        dest.writeParcelableArray(features, 0);
        dest.writeString(groupId);
        dest.writeByte((byte) (syncToCommunity ? 1 : 0));
        dest.writeString(cardUid);
    }
}
