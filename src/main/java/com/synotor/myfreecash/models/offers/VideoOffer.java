/*
 * Extends the base offer with video settings: the interval between videos, a first-time payout,
 * whether app notifications are sent and two post-video messages. It parcels the base fields first
 * through super and then its own five, and reports a fixed icon and offer type regardless of what
 * was set on the base.
 */
package com.synotor.myfreecash.models.offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.base.Offer;
import com.google.gson.annotations.SerializedName;

public class VideoOffer extends Offer implements Parcelable {

    /**
     * These keys are read from the same JSON object as the base offer's fields when Gson parses
     * into a VideoOffer.
     */
    @SerializedName("video_interval") private long videoInterval;
    @SerializedName("first_time_payout") private int firstTimePayout;
    @SerializedName("send_app_notifications") private boolean sendAppNotification;
    @SerializedName("post_video_message") private String postVideoMessage;
    @SerializedName("post_video_message_not_first") private String defaultVideoMessage;

    /**
     * Needed so unparcelling yields a VideoOffer; the base CREATOR would drop the video fields.
     */
    public static final Creator<VideoOffer> CREATOR = new Creator<VideoOffer>() {
        @Override
        public VideoOffer createFromParcel(Parcel in) {
            return new VideoOffer(in);
        }

        @Override
        public VideoOffer[] newArray(int size) {
            return new VideoOffer[size];
        }
    };

    public VideoOffer(){
        //default constructor
    }

    protected VideoOffer(Parcel in) {
        // super must read first because writeToParcel writes the base fields before the video
        // ones; the boolean comes back from a byte where any non-zero value means true.
        super(in);
        postVideoMessage = in.readString();
        defaultVideoMessage = in.readString();
        videoInterval = in.readLong();
        firstTimePayout = in.readInt();
        sendAppNotification = in.readByte() != 0;
    }

    public String getDefaultVideoMessage() {
        return defaultVideoMessage;
    }

    public void setDefaultVideoMessage(String defaultVideoMessage) {
        this.defaultVideoMessage = defaultVideoMessage;
    }

    public boolean isSendAppNotification() {
        return sendAppNotification;
    }

    public void setSendAppNotification(boolean sendAppNotification) {
        this.sendAppNotification = sendAppNotification;
    }

    public String getPostVideoMessage() {
        return postVideoMessage;
    }

    public void setPostVideoMessage(String videoMessage) {
        this.postVideoMessage = videoMessage;
    }

    public long getVideoInterval() {
        return videoInterval;
    }

    public void setVideoInterval(long videoInterval) {
        this.videoInterval = videoInterval;
    }

    public int getFirstTimePayout() {
        return firstTimePayout;
    }

    public void setFirstTimePayout(int firstTimePayout) {
        this.firstTimePayout = firstTimePayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(postVideoMessage);
        dest.writeString(defaultVideoMessage);
        dest.writeLong(videoInterval);
        dest.writeInt(firstTimePayout);
        dest.writeByte((byte) (sendAppNotification ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public int getLocalIcon() {
        return R.drawable.ic_video_offer;
    }

    @Override
    public int offerType() {
        return Offer.VIDEO_OFFER;
    }
}
