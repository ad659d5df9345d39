/*
 * Holds one saved work-board entry: a posting status, a key string, an image path, a board
 * snapshot and a Draft, and moves it across Parcels. Lombok's @Data supplies the accessors,
 * equals, hashCode and toString.
 */
package com.tordelix.collocation.views.freedom;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.model.Draft;

import lombok.Data;

/**
 * 用于保存搭配板的工作板内容
 */
@Data
public class BoardDraft implements Parcelable {

    public static enum State {
        IDLE,
        POSTING,
        FAILED,
        SAVED,
        LOCAL
    }

    private State state;

    private String qiniuKey;

    private String imagePath;

    private BoardState boardState;

    private Draft draft;

    public BoardDraft() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status travels as its ordinal, with -1 for null, and the constructor below maps it
        // back through State.values(). Reordering the enum constants therefore changes how
        // already-written parcels read back.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeString(this.qiniuKey);
        dest.writeString(this.imagePath);
        dest.writeParcelable(this.boardState, 0);
        dest.writeParcelable(this.draft, 0);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so both sides must change
     * together.
     */
    protected BoardDraft(Parcel in) {
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : State.values()[tmpState];
        this.qiniuKey = in.readString();
        this.imagePath = in.readString();
        this.boardState = in.readParcelable(BoardState.class.getClassLoader());
        this.draft = in.readParcelable(Draft.class.getClassLoader());
    }

    private static final class BoardDraftCreator implements Creator<BoardDraft> {

        @Override
        public BoardDraft createFromParcel(Parcel source) {
            return createDraft(source);
        }

        @Override
        public BoardDraft[] newArray(int size) {
            return createDraftArray(size);
        }

        public BoardDraft createDraft(Parcel in) {
            return new BoardDraft(in);
        }

        public BoardDraft[] createDraftArray(int size) {
            return new BoardDraft[size];
        }

    }

    public static final Creator<BoardDraft> CREATOR = new BoardDraftCreator();
}
