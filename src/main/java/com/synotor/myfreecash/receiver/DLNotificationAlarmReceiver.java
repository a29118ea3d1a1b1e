/*
 * Turns alarm broadcasts into reminder notifications, choosing which one from the intent's "type"
 * extra. Each branch first cancels the other reminders through destroyNotifications. It then
 * registers a channel on Android O and later, builds the notification, and attaches a
 * PendingIntent that opens MainActivity with a deep-link extra. Most branches use fixed text and
 * bundled icons. The first-open branch takes its title, message, ongoing flag and an optional
 * remote icon from the intent, and when that icon is present it posts only after Glide finishes
 * loading it. A null or unknown type, or a promote request without a package name or title, posts
 * nothing.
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
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synotor.myfreecash.R;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;

/**
 * Alarm receiver that shows one of several deep-link reminder notifications.
 */
public class DLNotificationAlarmReceiver extends BroadcastReceiver {
    /**
     * Read once, when the class loads.
     */
    public static boolean LOG = AppCache.isLog();

    //type
    public static String DLNOTIFICATION_REFERRAL_BONUS_REDEEM = "referral_bonus_redeem";
    public static String DLNOTIFICATION_SHARE_APP_INVITES = "share_app_invites";
    /**
     * First-day variant of the share reminder; it is skipped once the user has already shared.
     */
    public static String DLNOTIFICATION_SHARE_APP_INVITES_FIRST_DAY = "share_app_invites_first_day";
    public static String DLNOTIFICATION_OPEN_OFFERWALL = "open_offerwall";
    public static String DLNOTIFICATION_NEW_GAMES = "new_games_to_play";
    public static String DLNOTIFICATION_PROMOTE_GAME = "promote_specific_game";
    /**
     * The only type whose title, message, ongoing flag and icon come from the intent extras.
     */
    public static String DLNOTIFICATION_FIRST_OPEN = "first_open";

    //intent extra
    public static String PROMOTED_GAME_PACKAGE_NAME = "start_promoted_package_name";
    /**
     * Title extra, read by the promote and first-open branches.
     */
    public static String PROMOTED_GAME_TITLE = "start_promoted_title";
    /**
     * Icon URL loaded with Glide; only the first-open branch reads it.
     */
    public static String REMOTE_ICON = "remote_icon";
    public static String MESSAGE = "message";
    /**
     * Defaults to true when the extra is absent; only the first-open branch uses it.
     */
    public static String ONGOING = "isOngoing";

    /**
     * Each id is used both as a notification id and as a PendingIntent request code, so
     * PendingIntents built for different ids do not replace one another.
     */
    public static int referralCodeNotificationId = 4213982; //unique id
    public static int AppRecoNotificationId = 4213972; //unique id
    public static int OfferWallNotificationId = 4213962; //unique id
    public static int NewGamesNotificationId = 4213952; //unique id
    public static int PromotedGameNotificationId = 4213942; //unique id
    /**
     * Used only as the first-open PendingIntent request code; that notification itself is posted
     * under PromotedGameNotificationId.
     */
    public static int FirstLaunchNotificationId = 4213992; //unique id
    private static String TAG = AppCache.TAG;

    /**
     * The cache must exist before createNotification reads it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppCache.instantiate(context);
        createNotification(context, intent);
    }

    /**
     * Cancels four reminder ids. PromotedGameNotificationId is not among them, so promoted-game
     * and first-open notifications survive the cancel.
     */
    private void destroyNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(referralCodeNotificationId);
        notificationManager.cancel(AppRecoNotificationId);
        notificationManager.cancel(OfferWallNotificationId);
        notificationManager.cancel(NewGamesNotificationId);
    }

    /**
     * Reads every extra up front, then compares type against the constants with equals called on
     * the constant, so a null type matches no branch and nothing is posted.
     */
    private void createNotification(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String packageName = intent.getStringExtra(PROMOTED_GAME_PACKAGE_NAME);
        String title = intent.getStringExtra(PROMOTED_GAME_TITLE);
        // Missing extra means ongoing.
        boolean isOngoing = intent.getBooleanExtra(ONGOING, true);
        String remoteIcon = intent.getStringExtra(REMOTE_ICON);
        String message = intent.getStringExtra(MESSAGE);

        AppCache.instantiate(context);

        if(DLNOTIFICATION_REFERRAL_BONUS_REDEEM.equals(type)) {
            // Returning here also skips destroyNotifications, so reminders already shown stay
            // visible.
            if(!AppCache.defaultCache().isShowReferralBonus()) {   //check if referral code for user is already shown
                return;
            }

            // Cancelling first leaves at most the new notification among the ids that
            // destroyNotifications handles.
            destroyNotifications(context);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Stays null below Android O, where channels do not exist.
            String channelId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = "com.moregames.playspot.referralcode";
                CharSequence channelName = "PlaySpot Referral";
                String channelDescription = "PlaySpot referral code reminder";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Ongoing prevents swiping it away, while auto-cancel removes it when tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.appicon_notification_small_icon)
                    .setWhen(0)
                    .setOngoing(true)
                    .setChannelId(channelId);

            // Before O, priority rather than channel importance controls how prominently it shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }


            // largeicon, this icon is displayed on left side of notification
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.five_usd);
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle("Don’t have a referral code?").
                    setContentText("Click to find referral codes from other users!");
            // CLEAR_TASK with NEW_TASK opens MainActivity as the root of a fresh task.
            Intent openMainActivity = new Intent(context, MainActivity.class);
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // login_facebook_referral_bonus intent extra
            openMainActivity.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_LOGIN_FACEBOOK_REFERRAL_BONUS);
            // FLAG_ONE_SHOT lets the intent fire once; Android S and later also require an
            // explicit mutability flag.
            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context, referralCodeNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, referralCodeNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT);
            }

            notificationBuilder.setContentIntent(contentIntent);
            // Posting under the same id replaces an earlier referral reminder.
            notificationManager.notify(referralCodeNotificationId, notificationBuilder.build());
        } else if(DLNOTIFICATION_SHARE_APP_INVITES.equals(type) || DLNOTIFICATION_SHARE_APP_INVITES_FIRST_DAY.equals(type)) {
            // Only the first-day variant checks whether the user has already shared; the plain
            // variant always shows.
            boolean isSnoozeForFirstDay = DLNOTIFICATION_SHARE_APP_INVITES_FIRST_DAY.equals(type);
            if(isSnoozeForFirstDay) {
                boolean isUserShared = AppCache.defaultCache().hasUserSharedFirstTime();
                if(isUserShared) {
                    return;
                }
            }

            // Runs only after the first-day check passes, so a skipped reminder leaves the others
            // in place.
            destroyNotifications(context);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = "com.moregames.playspot.share";
                CharSequence channelName = "PlaySpot Share";
                String channelDescription = "PlaySpot share reminder";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.appicon_notification_small_icon)
                    .setWhen(0)
                    .setOngoing(true)
                    .setChannelId(channelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notification_share_invites);
            // BigTextStyle lets the expanded notification show the full text.
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle("Hey! Want some more free money?").
                    setContentText("Share app recommendations to earn cash fast!")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Share app recommendations to earn cash fast!"));

            Intent openMainActivity = new Intent(context, MainActivity.class);
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //open share app recommendation
            openMainActivity.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_SHARE_APP_INVITES);

            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context, AppRecoNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, AppRecoNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT);
            }

            notificationBuilder.setContentIntent(contentIntent);
            notificationManager.notify(AppRecoNotificationId, notificationBuilder.build());
        } else if(DLNOTIFICATION_OPEN_OFFERWALL.equals(type)) {
            // No precondition: the offer-wall reminder always shows when this type arrives.
            destroyNotifications(context);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = "com.moregames.playspot.offerwall";
                CharSequence channelName = "PlaySpot Offer Wall";
                String channelDescription = "PlaySpot offer wall reminder";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.appicon_notification_small_icon)
                    .setWhen(0)
                    .setOngoing(true)
                    .setChannelId(channelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }


            // largeicon, this icon is displayed on left side of notification
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.offer_wall_icon);
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle("Need quick cash?").
                    setContentText("Check out our offer wall and complete simple task");
            // Unlike the referral and share branches, no CLEAR_TASK or NEW_TASK flags are set, so
            // a tap does not clear the app's existing task.
            Intent openMainActivity = new Intent(context, MainActivity.class);
            openMainActivity.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_OPEN_OFFERWALL);
            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context, OfferWallNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, OfferWallNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT);
            }
            notificationBuilder.setContentIntent(contentIntent);
            notificationManager.notify(OfferWallNotificationId, notificationBuilder.build());
        } else if(DLNOTIFICATION_NEW_GAMES.equals(type)) {
            // Same offer-wall deep link as the offer-wall branch, with different text and icon.
            destroyNotifications(context);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = "com.moregames.playspot.newgames";
                CharSequence channelName = "PlaySpot New Games";
                String channelDescription = "PlaySpot new games update";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.appicon_notification_small_icon)
                    .setWhen(0)
                    .setOngoing(true)
                    .setChannelId(channelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }

            // The same text fills the collapsed line and the expanded BigTextStyle.
            String text = "Come make money with more new games to play";
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.new_games_icon);
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle("New Games Available").
                    setContentText(text).
                    setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            Intent openMainActivity = new Intent(context, MainActivity.class);

            //open offer wall
            openMainActivity.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_OPEN_OFFERWALL);

            // Built with the offer-wall request code, so it stands in for any offer-wall
            // PendingIntent with the same request code.
            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context, OfferWallNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, OfferWallNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT);
            }

            notificationBuilder.setContentIntent(contentIntent);
            // Posted under the offer-wall id, so a new-games notification and an offer-wall
            // notification replace each other.
            notificationManager.notify(OfferWallNotificationId, notificationBuilder.build());
        } else if(DLNOTIFICATION_PROMOTE_GAME.equals(type) && packageName != null && title != null && !"".equals(packageName)) {

            // Reached only with a non-null, non-empty package name and a non-null title; an empty
            // title still passes.
            destroyNotifications(context);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Assigned before the version check and set back to null below O.
            String channelId = "com.moregames.playspot.promotegame";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence channelName = "PlaySpot Coins for Game";
                String channelDescription = "PlaySpot - more coins for game are available!";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                channelId = null;
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.appicon_notification_small_icon)
                    .setWhen(0)
                    .setOngoing(true)
                    .setChannelId(channelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }

            // With title "Solitaire", the text reads "Come make money more money with Solitaire"
            // and the title "Play Solitaire for CASH".
            String text = "Come make money more money with " + title;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.new_games_icon);
            notificationBuilder.setLargeIcon(bitmap).
                    setContentTitle("Play " + title + " for CASH").
                    setContentText(text).
                    setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            Intent openMainActivity = new Intent(context, MainActivity.class);

            //open offer wall
            openMainActivity.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_OPEN_OFFERWALL);
            // Stored under the same extra key this receiver reads, so MainActivity can look it up
            // with PROMOTED_GAME_PACKAGE_NAME.
            openMainActivity.putExtra(PROMOTED_GAME_PACKAGE_NAME, packageName);

            // FLAG_UPDATE_CURRENT: a later promoted game's package replaces the one in an existing
            // PendingIntent.
            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context, PromotedGameNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, PromotedGameNotificationId, openMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationBuilder.setContentIntent(contentIntent);
            // Uses an id that destroyNotifications does not cancel.
            notificationManager.notify(PromotedGameNotificationId, notificationBuilder.build());

        } else if(DLNOTIFICATION_FIRST_OPEN.equals(type)) {
            // Unlike promote, this branch runs even when the package name or title extras are
            // missing.
            destroyNotifications(context);


            // Final because the Glide callbacks below use the manager and builder after this
            // method has returned.
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Reuses the promote channel, so both types share one channel's user settings.
            String channelId = "com.moregames.playspot.promotegame";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence channelName = "PlaySpot Coins for Game";
                String channelDescription = "PlaySpot - more coins for game are available!";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                mNotificationManager.createNotificationChannel(notificationChannel);
            } else {
                channelId = null;
            }


            // Title, message and ongoing flag come straight from the extras, with no fallback
            // text.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.appicon_notification_small_icon)
                    .setWhen(0)
                    .setOngoing(isOngoing)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setChannelId(channelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_MAX);
            }

            Intent openMainActivity = new Intent(context, MainActivity.class);

            //open game
            openMainActivity.putExtra(MainActivity.DEEP_LINK, MainActivity.DEEP_LINK_OPEN_GAME);
            // May be null when the extra was not sent.
            openMainActivity.putExtra(PROMOTED_GAME_PACKAGE_NAME, packageName);
            // Without FLAG_ONE_SHOT the intent can fire repeatedly; FLAG_UPDATE_CURRENT replaces
            // the extras of an existing PendingIntent with this request code.
            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context, FirstLaunchNotificationId,  openMainActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, FirstLaunchNotificationId,  openMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            mBuilder.setContentIntent(contentIntent);


            // With a remote icon, nothing is posted until Glide delivers either the bitmap or a
            // failure.
            if(remoteIcon != null) {
                Glide.with(context)
                        .asBitmap().load(remoteIcon).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mBuilder.setLargeIcon(resource);
                        // Posted under the promoted-game id, so it replaces any promoted-game
                        // notification and is replaced by the next one.
                        mNotificationManager.notify(PromotedGameNotificationId, mBuilder.build());
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // largeicon, this icon is displayed on right side of notification
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.new_games_icon);

                        mBuilder.setLargeIcon(bitmap);
                        mNotificationManager.notify(PromotedGameNotificationId, mBuilder.build());
                    }

                    // Nothing to release: the bitmap was handed to the builder already.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                // largeicon, this icon is displayed on right side of notification
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.new_games_icon);

                // Without a remote icon, the bundled icon is used and the notification is posted
                // at once.
                mBuilder.setLargeIcon(bitmap);
                mNotificationManager.notify(PromotedGameNotificationId, mBuilder.build());
            }


        }
    }




}
