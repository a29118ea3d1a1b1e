/*
 * Shows the user's balance as a notification when an alarm broadcast arrives. onReceive looks up
 * the advertising id on a background thread and then asks the API for the user's balance, passing
 * that id and fixed app details. On success it reads an optional stored title and message from
 * AppCache and hands them, with the balance, to createNotification. createNotification posts only
 * when the cache reports the amount as a new balance. Every post reuses one notification id, so
 * each new post replaces the previous one.
 */
package com.synotor.myfreecash.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.BalanceNotification;
import com.synotor.myfreecash.models.UserBalance;
import com.synotor.myfreecash.networking.APIManager;
import com.synotor.myfreecash.networking.SimpleAPICallback;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Broadcast receiver that turns a scheduled alarm into a balance check and, if the balance
 * changed, a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Read once, when the class loads.
     */
    public static boolean LOG = AppCache.isLog();
    private static String TAG = AppCache.TAG;

    /**
     * Posts or replaces the balance notification. When isUpdate is true, the body is built from
     * points and message is ignored; otherwise message, or a default, is the body.
     */
    public static void createNotification(Context context, String title, String message, long points, boolean isUpdate, boolean newBalance) {
        // Returns before building anything unless the cache treats points as a new balance.
        if(!AppCache.defaultCache().isNewBalance(context, points)) {
            return;
        }

        AppCache.instantiate(context);

        // One fixed id for both the notification and the PendingIntent request code, so a later
        // balance post replaces the earlier one instead of stacking.
        int id = 4213998; //unique id
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O, so channelId stays null below it and the builder
        // runs without a channel.
        String channelId = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = "com.moregames.playspot.balanceupdate";
            CharSequence channelName = "PlaySpot Balance";
            String channelDescription = "PlaySpot balance update";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            // Creating a channel whose id already exists does not create a second channel, so this
            // can run on every post.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification stays ongoing (not swipeable) unless the stored experiment string
        // contains "dismiss_notif"; a null value keeps it ongoing, and a value such as
        // "x_dismiss_notif" makes it dismissable.
        String experimentValue = AppCache.defaultCache().stringValueForKey("experiment_key");
        boolean ongoing = true;
        if (experimentValue != null) {
            ongoing = !experimentValue.contains("dismiss_notif");
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.appicon_notification_small_icon)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.free_dialog))
                .setWhen(0)
                .setOngoing(ongoing)
                .setChannelId(channelId);

        // On devices before O, priority rather than channel importance decides how prominently the
        // notification shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }

        // A configured title and message replace the fixed ones.
        String notifTitle = title != null ? title : "Balance Update";
        String notifText = message != null ? message : "Your balance is now up!";
        // With isUpdate and 1500 points, the body reads "Your balance is now 1500!".
        if(isUpdate) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle(notifTitle).
                    setContentText("Your balance is now " + points + "!");
        } else {
            // largeicon, this icon is displayed on left side of notification
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle(notifTitle).setContentText(notifText);
        }

        // CLEAR_TASK together with NEW_TASK makes a tap start MainActivity as the root of a fresh
        // task.
        Intent openMainActivity = new Intent(context, MainActivity.class);
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent =null;
        // From Android S a PendingIntent must state whether it is mutable; FLAG_ONE_SHOT lets it
        // fire only once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            contentIntent = PendingIntent.getActivity(context, id, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            contentIntent = PendingIntent.getActivity(context, id, openMainActivity, PendingIntent.FLAG_ONE_SHOT);
        }

        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(id, notificationBuilder.build());
    }







    /**
     * The anonymous AsyncTask holds a reference to its enclosing receiver, which lint reports as a
     * possible leak.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The cache must be set up before defaultCache() is used below.
        AppCache.instantiate(context);
        // The returned guid is discarded here; it is read again when the request is built.
        AppCache.defaultCache().getUserGuid();

        // Runs on the thread pool so the blocking advertising-id lookup stays off the main thread.
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                // If the lookup throws, the empty string is returned and the balance request is
                // still sent with it.
                String advertisingId = "";
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                return advertisingId;
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                super.onPostExecute(advertisingId);

                // Fixed app details sent as request parameters.
                String versionCode = String.valueOf(307);
                String versionName = " 4.1.0";
                String packageName = context.getPackageName();
                String language = context.getResources().getString(R.string.language);
                String apiVersion = "3";
                boolean alarm = true;


                // The request runs asynchronously; onSuccess is the only callback handled, so a
                // failed request posts nothing.
                APIManager.sharedInstance().service().userBalance(AppCache.defaultCache().getUserGuid(), AppCache.defaultCache().hasUserSharedFirstTime(),
                        advertisingId, versionCode, versionName, packageName, language, apiVersion, alarm)
                        .enqueue(new SimpleAPICallback<UserBalance>() {
                            @Override
                            public void onSuccess(UserBalance response) {

                                int balance = response.getUserBalance();
                                // A stored BalanceNotification supplies custom text; without it
                                // both values stay null and createNotification falls back to its
                                // defaults.
                                BalanceNotification balanceNotification = AppCache.defaultCache().objectForKey("new_balance", BalanceNotification.class);
                                String notifTitle = null;
                                String notifMessage = null;
                                if(balanceNotification != null) {
                                    notifTitle = balanceNotification.getTitle();
                                    notifMessage = balanceNotification.getMessage();
                                }
                                // isUpdate is true, so the body shows the balance number and
                                // notifMessage is not used; only the title comes from the stored
                                // object.
                                createNotification(context, notifTitle, notifMessage, balance, true, true);
                            }
                        });

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
