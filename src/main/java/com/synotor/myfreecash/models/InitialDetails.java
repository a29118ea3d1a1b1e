/*
 * Holds the startup configuration the server returns. Gson fills the stop-notification reminder
 * and the running-bar values from their snake_case keys, and either one stays null when its key is
 * absent, so callers check before using it.
 */
package com.synotor.myfreecash.models;

import com.google.gson.annotations.SerializedName;

public class InitialDetails {
    @SerializedName("stop_notification")
    private StopNotification stopNotification;

    @SerializedName("running_bar")
    private RunningBarValues runningBarValues;

    public StopNotification getStopNotification() {
        return stopNotification;
    }

    /**
     * May be null; MainActivity starts the spinning text only when this came back.
     */
    public RunningBarValues getRunningBarValues() {
        return runningBarValues;
    }

    /**
     * The reminder set as an alarm when the app goes to the background; delay is in milliseconds.
     */
    public static class StopNotification {
        @SerializedName("package_name") private String packageName;
        @SerializedName("title") private String title;
        @SerializedName("message") private String message;
        @SerializedName("icon_url") private String iconURL;
        /**
         * Gson reads a JSON boolean into isOngoing and a whole number into delay; absent keys
         * leave false and 0.
         */
        @SerializedName("is_ongoing") private boolean isOngoing;
        @SerializedName("delay") private int delay;

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getIconURL() {
            return iconURL;
        }

        public boolean isOngoing() {
            return isOngoing;
        }

        public int getDelay() {
            return delay;
        }
    }
}
