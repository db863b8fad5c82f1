/*
 * A gift category with an id, a name, an avatar and a checked flag. It implements Parcelable, and
 * CREATOR rebuilds it from a Parcel by reading the fields in the order writeToParcel wrote them.
 */
package com.jalrolix.mocha.module.loyalty.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A category of loyalty gifts; passed to the loyalty screen as a parcel. */
public class CategoryGift implements Parcelable {
    /**
     * Boxed, so it may be null before parcelling.
     */
    private Long id;
    private String name;
    private String avatar;
    private boolean checked;

    /**
     * Reads must follow the exact order of writeToParcel (id, name, avatar, checked); changing one
     * order without the other mixes up the fields.
     */
    protected CategoryGift(Parcel in) {
        id = in.readLong();
        name = in.readString();
        avatar = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        checked = in.readByte() != 0;
    }

    public static final Creator<CategoryGift> CREATOR = new Creator<CategoryGift>() {
        @Override
        public CategoryGift createFromParcel(Parcel in) {
            return new CategoryGift(in);
        }

        @Override
        public CategoryGift[] newArray(int size) {
            return new CategoryGift[size];
        }
    };

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as 0, so the rebuilt copy has id 0 rather than null.
        dest.writeLong(id != null ? id : 0L);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
