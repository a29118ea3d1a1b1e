/*
 * Schedules a one-time deferred notification for the main app process. onCreate sets the
 * singleton, a caller stores stop-notification details through setNotification, and
 * scheduleNotification turns them into an alarm that broadcasts to DLNotificationAlarmReceiver.
 * The details are consumed when scheduled, so setNotification must be called before each
 * scheduleNotification for it to have any effect.
 */
package com.synotor.myfreecash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.synotor.myfreecash.models.InitialDetails;
import com.synotor.myfreecash.receiver.DLNotificationAlarmReceiver;
import com.synotor.myfreecash.utils.AppCache;
import com.tune.Tune;

import io.adjoe.sdk.Adjoe;

import java.util.Calendar;

public class SocialRewardsApp extends MultiDexApplication {

    /**
     * Set only in the main process, so getInstance returns null inside the process that
     * Adjoe.isAdjoeProcess reports, and before onCreate runs.
     */
    private static SocialRewardsApp instance;
    /**
     * Pending details for the next alarm; null means there is nothing to schedule.
     */
    private InitialDetails.StopNotification notification;

    public static SocialRewardsApp getInstance() {
        return instance;
    }

    public void setNotification(InitialDetails.StopNotification notification) {
        this.notification = notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Adjoe.isAdjoeProcess()) {
            return;
        }
        Tune.init(this, "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
        instance = this;
    }


    public void scheduleNotification() {
        // Nothing is scheduled once AppCache records that the user tapped on offers.
        if (notification != null && !AppCache.defaultCache().didTapOnOffers()) {
            Intent notifyIntent = new Intent(this, DLNotificationAlarmReceiver.class);
            notifyIntent.putExtra("type", DLNotificationAlarmReceiver.DLNOTIFICATION_FIRST_OPEN);
            notifyIntent.putExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME, notification.getPackageName());
            notifyIntent.putExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_TITLE, notification.getTitle());
            notifyIntent.putExtra(DLNotificationAlarmReceiver.MESSAGE, notification.getMessage());
            notifyIntent.putExtra(DLNotificationAlarmReceiver.REMOTE_ICON, notification.getIconURL());
            notifyIntent.putExtra(DLNotificationAlarmReceiver.ONGOING, notification.isOngoing());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The delay is added as milliseconds: a delay of 60000 puts the alarm one minute after
            // now.
            calendar.add(Calendar.MILLISECOND, notification.getDelay());
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must declare its mutability, so the immutable flag
            // is passed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), DLNotificationAlarmReceiver.FirstLaunchNotificationId, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), DLNotificationAlarmReceiver.FirstLaunchNotificationId, notifyIntent, 0);
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Setting an alarm with an equal PendingIntent replaces any earlier alarm for it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            // Clearing the details turns repeated calls into no-ops until setNotification supplies
            // new ones.
            notification = null;
        }
    }
}
