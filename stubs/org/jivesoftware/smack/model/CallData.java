// Stand-in for the chat library's call data model, written from its callers.
package org.jivesoftware.smack.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One piece of call signalling data: its type ("sdp" or a candidate), its content and the peer it goes to. */
public class CallData implements Parcelable {
    private final String type;
    private final String data;
    private final String to;

    public CallData(String type, String data, String to) {
        this.type = type;
        this.data = data;
        this.to = to;
    }

    public CallData(Object type, String data) {
        this(String.valueOf(type), data, null);
    }

    protected CallData(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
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
        dest.writeString(to);
    }

    public String a() {
        return data;
    }

    public String b() {
        return type;
    }

    public String g() {
        return to;
    }
}
