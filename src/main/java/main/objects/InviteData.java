/*
 * Carries one string through a Parcel: writeToParcel writes only value, and CREATOR reads it back
 * into a new instance.
 */
package main.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One number of a contact that can be invited, passed between screens in an intent.
 */
public class InviteData implements Parcelable {
    private final String value;

    public InviteData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<InviteData> CREATOR = new Creator<InviteData>() {
        @Override
        public InviteData createFromParcel(Parcel in) {
            // Reads one string, matching the single writeString above; a null value comes back as
            // null.
            return new InviteData(in.readString());
        }

        @Override
        public InviteData[] newArray(int size) {
            return new InviteData[size];
        }
    };
}
