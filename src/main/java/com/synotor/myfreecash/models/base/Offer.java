/*
 * Holds one offer's display text, links, payout and flags, filled either by Gson from the JSON
 * keys in the SerializedName annotations or by the constructors, and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel read and write the same
 * eighteen fields in the same order, and VideoOffer appends its own fields after them, so the
 * three must change together. isOfferSmall and isSpecial write a default into an empty size or
 * importance before testing it. callImpressionUrl sends a GET to the impression URL on a separate
 * thread, so the caller does not wait for the HTTP response.
 */
package com.synotor.myfreecash.models.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

public class Offer implements Parcelable {

    /**
     * Gson maps the server's JSON keys onto these fields by the annotation strings, so a field can
     * be renamed freely but changing an annotation string stops that key from being parsed.
     */
    @SerializedName("cta") private String cta;
    @SerializedName("message") private String message;
    @SerializedName("icon_url") private String iconUrl;
    @SerializedName("line1") private String firstLine;
    @SerializedName("line2") private String secondLine;
    @SerializedName("line3") private String thirdLine;
    /**
     * A missing payout key leaves this int at 0.
     */
    @SerializedName("payout") private int payout;
    @SerializedName("package_name") private String packageName;
    @SerializedName("click_url") private String clickUrl;
    @SerializedName("imp_url") private String impUrl;
    @SerializedName("pm_notify") private String pmNotify;
    /**
     * Read only through isOfferSmall and isSpecial, which treat null or empty as "small" and
     * "default".
     */
    @SerializedName("size_type") private String sizeType;
    @SerializedName("importance") private String importance;
    @SerializedName("image_url") private String imageUrl;
    @SerializedName("animation") private String animation;
    @SerializedName("description") private String description;

    /**
     * These two have no JSON key and are set by the constructors or setters; localIcon holds an
     * Android drawable resource id.
     */
    private int offerType;
    private int localIcon;

    /**
     * Kept only in source, this marks ints meant to be one of the constants below; it performs no
     * runtime check, so any int can still be stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OfferType {}

    /**
     * Offer kinds numbered 0 to 13; each value must stay distinct because offerType is compared
     * against them and written into parcels as a plain int.
     */
    public static final int FIREBASE_OFFER                  = 0;
    public static final int KAZOO_OFFER                     = 1;
    public static final int SPECIAL_100_OFFER               = 2;
    public static final int DOWNLOAD_OFFER                  = 3;
    public static final int LOGIN_OFFER                     = 4;
    public static final int OFFERWALL                       = 5;
    public static final int REFERRAL_OFFER                  = 6;
    public static final int CASH_IN_OFFER                   = 7;
    public static final int VIDEO_OFFER                     = 8;
    public static final int RATE_OFFER                      = 9;
    public static final int FACEBOOK_LIKE_ITEM_OFFER        = 10;
    public static final int NEXT_LEVEL_OFFER                = 11;
    public static final int USER_AD                         = 12;
    public static final int OTHER_OFFER                     = 13;


    /**
     * Rebuilds a plain Offer; subclasses declare their own CREATOR so they come back as their own
     * type with their extra fields.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    public Offer() {}

    /**
     * Builds a locally defined offer; links, payout and the JSON-only fields stay null or 0.
     */
    public Offer(String message, String firstLine, String secondLine, String thirdLine, String packageName, int localIcon) {
        this.message = message;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.packageName = packageName;
        this.localIcon = localIcon;
    }

    /**
     * Adds the click, impression and notify values, which callImpressionUrl and
     * shouldCreateNotifications act on.
     */
    public Offer(String message, String firstLine, String secondLine, String thirdLine, String packageName, String clickUrl,
                 String impUrl, String pmNotify, int localIcon) {
        this.message = message;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.packageName = packageName;
        this.clickUrl = clickUrl;
        this.impUrl = impUrl;
        this.pmNotify = pmNotify;
        this.localIcon = localIcon;
    }

    public Offer(String message, String firstLine, String secondLine, String thirdLine, String packageName, int localIcon,
                 String cta) {
       // Delegates to the six-argument constructor, then adds the call-to-action text.
       this(message, firstLine, secondLine, thirdLine, packageName, localIcon);
       this.cta = cta;
    }

    public Offer(String message, String firstLine, String secondLine, String thirdLine, String packageName, String clickUrl,
                 String impUrl, String pmNotify, int localIcon, String cta) {
       this(message, firstLine, secondLine, thirdLine, packageName, clickUrl, impUrl, pmNotify, localIcon);
       this.cta = cta;
    }

    /**
     * Must read in exactly the order writeToParcel writes; one mismatch shifts every later value,
     * for example reading a string where payout's int was written.
     */
    protected Offer(Parcel in) {
        cta = in.readString();
        message = in.readString();
        iconUrl = in.readString();
        firstLine = in.readString();
        secondLine = in.readString();
        thirdLine = in.readString();
        payout = in.readInt();
        packageName = in.readString();
        clickUrl = in.readString();
        impUrl = in.readString();
        pmNotify = in.readString();
        sizeType = in.readString();
        importance = in.readString();
        imageUrl = in.readString();
        animation = in.readString();
        offerType = in.readInt();
        localIcon = in.readInt();
        description = in.readString();
    }


    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }


    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public String getThirdLine() {
        return thirdLine;
    }

    public void setThirdLine(String thirdLine) {
        this.thirdLine = thirdLine;
    }

    public int getPayout() {
        return payout;
    }

    public void setPayout(int payout) {
        this.payout = payout;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImpUrl() {
        return impUrl;
    }

    public String getPmNotify() {
        return pmNotify;
    }

    public void setOfferType(@OfferType int offerType) {
        this.offerType = offerType;
    }

    @OfferType
    public int offerType() {
        return offerType;
    }

    /**
     * VideoOffer overrides this, so the stored value is not what a video offer reports.
     */
    public int getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }

    //Defaults to "small" when no size type is set
    public boolean isOfferSmall(){
        // An empty or null size is written back as "small", so the default also survives
        // writeToParcel; sizeType "" becomes "small" and the method returns true, "Small" also
        // returns true since case is ignored, and "LARGE" returns false.
        if(TextUtils.isEmpty(sizeType)){
            sizeType = "small";
        }
        return sizeType.equalsIgnoreCase("small");
    }

    //See if the offer is special
    public boolean isSpecial(){
        // Null or empty becomes "default", which never equals "special", so such offers are not
        // special; "SPECIAL" still matches because case is ignored.
        if(TextUtils.isEmpty(importance)){
            importance = "default";
        }
        return importance.equalsIgnoreCase("special");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeString(cta);
        dest.writeString(message);
        dest.writeString(iconUrl);
        dest.writeString(firstLine);
        dest.writeString(secondLine);
        dest.writeString(thirdLine);
        dest.writeInt(payout);
        dest.writeString(packageName);
        dest.writeString(clickUrl);
        dest.writeString(impUrl);
        dest.writeString(pmNotify);
        dest.writeString(sizeType);
        dest.writeString(importance);
        dest.writeString(imageUrl);
        dest.writeString(animation);
        dest.writeInt(offerType);
        dest.writeInt(localIcon);
        dest.writeString(description);
    }

    /**
     * Sends a GET to the URL passed to execute; the string it hands back to AsyncTask is always
     * empty.
     */
    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... urls) {
            // The request runs on its own thread, so doInBackground returns as soon as that thread
            // starts rather than when the response arrives.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A read timeout of 10 s or a connect timeout of 15 s lands in the
                    // SocketTimeoutException branch and is dropped; any other failure is only
                    // printed.
                    try {
                        URL url = new URL(urls[0]);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setReadTimeout(10000 /* milliseconds */);
                        urlConnection.setConnectTimeout(15000 /* milliseconds */);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        InputStream is = urlConnection.getInputStream();

                        // The body is read in full before the stream is closed.
                        String response = convertStreamToString(is);
                        is.close();
                    } catch (SocketTimeoutException e) {
                        //Timeouts are ignored
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            return "";
        }

        public String convertStreamToString(InputStream is) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream makes hasNext false and the result "".
            Scanner s = new Scanner(is).useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }

        @Override
        protected void onPostExecute(String result) {
            Thread t = new Thread(() -> {
            });
            t.start();
        }
    }

    //
    // Calls impression url when the offer is shown
    //
    public void callImpressionUrl(Context context){
        // Skips null, the empty string and the literal text "null".
        if(impUrl != null && !"".equals(impUrl) && !"null".equals(impUrl)){
            DownloadWebPageTask webPageTask = new DownloadWebPageTask();
            try {
                // get() waits only for doInBackground, which returns right after starting the
                // request thread, so the caller is not held up by the network.
                webPageTask.execute(impUrl).get();
            } catch (Exception e) {}
        }
    }

    public boolean shouldCreateNotifications(){
        // True for any non-empty pmNotify; unlike callImpressionUrl's check, the text "null"
        // counts as set here.
        if(getPmNotify()!= null && !"".equals(getPmNotify())){
            return true;
        }
        return false;
    }

}
