// Stand-in for the marketing-messages SDK's inbox campaign (not served): a title and the time it was received.
package com.localytics.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcels the title, then the date's epoch milliseconds or -1 for none; CREATOR reads both back in
 * that order.
 */
public class InboxCampaign implements Parcelable {
    private final String title;
    private final Date receivedDate;

    InboxCampaign(String title, Date receivedDate) {
        this.title = title;
        this.receivedDate = receivedDate;
    }

    public String getTitle() {
        return title;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeLong(receivedDate != null ? receivedDate.getTime() : -1);
    }

    public static final Creator<InboxCampaign> CREATOR = new Creator<InboxCampaign>() {
        @Override
        public InboxCampaign createFromParcel(Parcel in) {
            String title = in.readString();
            long received = in.readLong();
            return new InboxCampaign(title, received >= 0 ? new Date(received) : null);
        }

        @Override
        public InboxCampaign[] newArray(int size) {
            return new InboxCampaign[size];
        }
    };
}
