/*
 * Builds and posts a high-priority notification that opens a web page inside MainActivity when
 * tapped. The static createNotification is called in two ways: directly, with a push payload that
 * has already been parsed, and through onReceive, with a payload read back from AppCache under
 * FIREBASE_NOTIFICATION_KEY. When the payload has an icon URL, posting waits until Glide has
 * loaded it; otherwise a bundled icon is used at once. Every post uses NOTIFICATION_ID, so a newer
 * notification replaces the one already shown.
 */
package com.synotor.myfreecash.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.FirebaseNotification;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;

public class FirebaseNotificationReceiver extends BroadcastReceiver {

    /**
     * Serves as both the notification id and the PendingIntent request code, so each call replaces
     * the shown notification, and FLAG_UPDATE_CURRENT refreshes the extras of the matching
     * PendingIntent.
     */
    public static final int NOTIFICATION_ID = 10310;
    public static final String FIREBASE_NOTIFICATION_KEY = "firebase_notification";

    public static void createNotification(FirebaseNotification firebaseNotification, Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays null below API 26, where channels do not exist; from API 26 the channel is
        // registered on every call, and registering the same id again does not add a second
        // channel.
        String channelId = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = "com.moregames.playspot.promotegame";
            NotificationChannel mChannel = new NotificationChannel(channelId, "PlaySpot Coins for Game",
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("PlaySpot - more coins for game are available!");
            mChannel.enableLights(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.appicon_notification_small_icon)
                .setWhen(0L)
                .setContentTitle(firebaseNotification.getTitle())
                .setContentText(firebaseNotification.getText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(firebaseNotification.getText()))
                .setChannelId(channelId);

        // PRIORITY_MAX governs heads-up display before API 26; from API 26 the channel's
        // IMPORTANCE_HIGH does that instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }

        // These extras tell MainActivity to open a web view, with the payload's URL passed as
        // given.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_OPEN_WEB);
        notificationIntent.putExtra(MainActivity.DEEP_LINK_WEB_URL_PARAM, firebaseNotification.getWebUrl());

        PendingIntent intent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added only
        // on those versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(context, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = PendingIntent.getActivity(context, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationBuilder.setContentIntent(intent);

        // With an icon URL, nothing is posted until Glide calls back: on success the downloaded
        // bitmap becomes the large icon, and on failure the bundled icon is used, so either
        // outcome still posts the notification.
        if (firebaseNotification.getIconUrl() != null) {
            Glide.with(context).asBitmap()
                    .load(firebaseNotification.getIconUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            notificationBuilder.setLargeIcon(resource);
                            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.new_games_icon));
                            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        }

                        // Required by CustomTarget; no view holds the bitmap, so there is nothing
                        // to clear.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } else {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.new_games_icon));
            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cache must be set up with this context before defaultCache() is read; the payload
        // comes only from the cache, and the broadcast intent's extras are not read.
        AppCache.instantiate(context);
        FirebaseNotification firebaseNotification = AppCache.defaultCache().objectForKey(FIREBASE_NOTIFICATION_KEY, FirebaseNotification.class);
        createNotification(firebaseNotification, context);
    }
}
