/*
 * Fetches the user's current ads from the API and posts a fixed notification when any ad's package
 * name is missing from the cached set of seen offers. onReceive reads the seen set, user GUID and
 * advertising id from AppCache and queues the request. The asynchronous success callback then
 * calls createNotification. Every post uses id 4213991, so later posts replace earlier ones rather
 * than stacking.
 */
package com.synotor.myfreecash.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.UserAd;
import com.synotor.myfreecash.models.UserDetails;
import com.synotor.myfreecash.networking.APIManager;
import com.synotor.myfreecash.networking.SimpleAPICallback;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;

import java.util.Set;

import retrofit2.Call;

/**
 * Called when the new offers alarm fires. Fetches the user details and shows a notification
 * for offers the user has not seen yet.
 */

public class NewOffersAlarmReceiver extends BroadcastReceiver {

    public void createNotification(Context context) {
        // From API 26 a notification without a channel is not shown.
        String channelId = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = "com.moregames.playspot.newoffers";
            NotificationChannel channel = new NotificationChannel(channelId, "PlaySpot New Apps",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("alerts on new apps to share");
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // The sound URI is built from the package name and the raw resource id; from API 26 the
        // channel's sound setting applies rather than this builder call.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.appicon_notification_small_icon)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.free_dialog))
                .setWhen(0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher))
                .setContentTitle("New Apps to Share")
                .setContentText("Come make more money with new apps!");
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // setFlags replaces all flags with CLEAR_TASK, and then NEW_TASK is added; CLEAR_TASK only
        // takes effect together with NEW_TASK, so a tap starts MainActivity in a fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent intent;
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; the request code is the same
        // number as the notification id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(context, 4213991, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        } else {
            intent = PendingIntent.getActivity(context, 4213991, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        notificationBuilder.setContentIntent(intent);
        mNotificationManager.notify(4213991, notificationBuilder.build());
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppCache.instantiate(context);
        // Holds the package names that each returned ad is checked against; the callback below
        // captures this reference.
        final Set<String> seenOffers = AppCache.defaultCache().getSeenOffer();

        String guid = AppCache.defaultCache().getUserGuid();

        Call<UserDetails> call = APIManager.sharedInstance().service().userDetails(guid, String.valueOf(307),
                " 4.1.0", context.getResources().getString(R.string.language), context.getPackageName(),
                AppCache.defaultCache().getGaid(), "3");
        call.enqueue(new SimpleAPICallback<UserDetails>() {
            @Override
            public void onSuccess(UserDetails response) {
                // createNotification runs once per unseen ad with the same id and content each
                // time, so three unseen ads post three times but leave one notification on screen.
                for (UserAd userAd : response.getAds()) {
                    if (!seenOffers.contains(userAd.getPackageName())) {
                        createNotification(context);
                    }
                }
            }
        });
    }
}
