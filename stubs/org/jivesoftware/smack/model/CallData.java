// Stand-in for the chat library's call data model, written from its callers.
package org.jivesoftware.smack.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One piece of call signalling data: its type ("sdp" or "candidate"), its content and whether it is the first of the call. */
public class CallData implements Parcelable {
    private final String type;
    private final String data;
    private final boolean begin;

    public CallData(String type, String data, boolean begin) {
        this.type = type;
        this.data = data;
        this.begin = begin;
    }

    public CallData(Object type, String data) {
        this(type == null ? null : String.valueOf(type), data, false);
    }

    /** Empty data, of no type. */
    public CallData() {
        this(null, null, false);
    }

    protected CallData(Parcel in) {
        this(in.readString(), in.readString(), in.readInt() == 1);
    }

    public static final Creator<CallData> CREATOR = new Creator<CallData>() {
        @Override
        public CallData createFromParcel(Parcel in) {
            return new CallData(in);
        }

        @Override
        public CallData[] newArray(int size) {
            return new CallData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(data);
        dest.writeInt(begin ? 1 : 0);
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /** Whether this is the first data of the call (the sdp that opens it). */
    public boolean isBegin() {
        return begin;
    }
}
