/*
 * Plain data holder for a web-link push: Gson matches the four fields by their serialized keys,
 * and any key missing from the data map leaves its field null.
 */
package com.synotor.myfreecash.models;

import com.google.gson.annotations.SerializedName;

/**
 * A web-link push, filled by Gson from the message's data map.
 */
public class FirebaseNotification {
    @SerializedName("title") private String title;
    @SerializedName("text") private String text;
    @SerializedName("web_url") private String webUrl;
    @SerializedName("icon_url") private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
