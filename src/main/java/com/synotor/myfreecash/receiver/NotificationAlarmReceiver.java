/*
 * Posts a video-reward notification once the video cooldown has run out. onReceive copies the
 * dismiss flag and payout from the broadcast extras into two static fields, and createNotification
 * reads those fields to build its text. The fields must therefore be set before createNotification
 * is called. Every post uses id 4213990, which replaces any earlier video notification.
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
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.VideoNotificationData;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;

/**
 * Called when the video alarm fires. Shows a notification once the next video is available.
 */

public class NotificationAlarmReceiver extends BroadcastReceiver {

    /**
     * Written by onReceive and read by createNotification; when true, the notification is ongoing
     * and cannot be swiped away.
     */
    static boolean nonDismiss;
	/**
	 * Payout text used in both the title and the body: an empty string when the payout is 0,
	 * otherwise its digits, so 50 gives "Earn 50 coins".
	 */
	static String payoutStr;

	public static void createNotification(Context context, VideoNotificationData videoNotificationData) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String channelId = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channelId = "com.moregames.playspot.video";
			NotificationChannel mChannel = new NotificationChannel(channelId, "PlaySpot Videos",
					NotificationManager.IMPORTANCE_HIGH);
			mChannel.setDescription("alerts on new videos available to watch and earn");
			mChannel.enableLights(true);
			mNotificationManager.createNotificationChannel(mChannel);
		}

		// setAutoCancel removes the notification on tap even when setOngoing has made it
		// non-swipeable.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.appicon_notification_small_icon)
				.setWhen(0)
				.setOngoing(nonDismiss)
				.setChannelId(channelId);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notificationBuilder.setPriority(Notification.PRIORITY_MAX);
		}
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent intent;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			// FLAG_ONE_SHOT lets this PendingIntent fire only once, and FLAG_IMMUTABLE is required
			// from API 31.
			intent = PendingIntent.getActivity(context, 4213990, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
		} else {
			intent = PendingIntent.getActivity(context, 4213990, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		}

		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.rewarded_video))
				.setContentTitle("Earn " + payoutStr + " coins")
				.setContentText("Come watch a video to earn " + payoutStr + " coins!");
		notificationBuilder.setContentIntent(intent);
		mNotificationManager.notify(4213990, notificationBuilder.build());
	}

	@Override
    public void onReceive(final Context context, Intent intent) {
        AppCache.instantiate(context);

		// A missing extra defaults to true, so the notification is ongoing unless the sender
		// passes false.
		nonDismiss = intent.getBooleanExtra("nondismiss", true);

		// Nothing is posted while time remains; only a result of zero or less from timeToNextVideo
		// for MainActivity.videoInterval continues.
		if (AppCache.defaultCache().timeToNextVideo(MainActivity.videoInterval) <= 0) {

			int payout;
			// A stored last-video time of 0 selects the first_time_payout extra, otherwise payout
			// is used; either one defaults to 0 when missing.
			if (AppCache.defaultCache().getLastTimeVideo() == 0)
				payout = intent.getIntExtra("first_time_payout", 0);
			else
				payout = intent.getIntExtra("payout", 0);

			if (payout == 0)
				payoutStr = "";
			else
				payoutStr = payout + "";

            VideoNotificationData videoNotification = AppCache.defaultCache().objectForKey("video_notification",
                    VideoNotificationData.class);
            createNotification(context, videoNotification);
        }
    }
}
