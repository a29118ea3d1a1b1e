/*
 * Drives the broadcast receivers and the messaging service by calling their entry points directly
 * with intents or pushes. It reads the outcome from Robolectric's notification manager shadow and
 * from the backend's request log. setUp starts the backend through AppHost, instantiates AppCache
 * and stores a fresh user guid before any receiver runs, so each test talks to its own backend
 * user. Receivers that call the backend post asynchronously, so tests poll with awaitNotification,
 * or call settle before asserting that nothing was posted.
 */
package com.synotor.myfreecash.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.FirebaseNotification;
import com.synotor.myfreecash.service.MyFirebaseMessagingService;
import com.synotor.myfreecash.ui.activity.BaseActivity;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer;
import launcher.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarms, reminder notifications and push messages, as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Records each request as a path with its query string, and keeps a per-user record whose
     * balance and fields the tests set and read.
     */
    private BackendServer backend;
    private Application app;
    /**
     * A new guid per test keeps backend user records from carrying over between tests.
     */
    private String guid;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.start();
        app = RuntimeEnvironment.getApplication();
        // AppCache must be instantiated before the guid is stored in it.
        AppCache.instantiate(app);
        guid = UUID.randomUUID().toString();
        AppCache.defaultCache().setUserGuid(guid);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    /**
     * Polls rather than reading once, because the notification is posted only after the receiver's
     * backend call returns.
     */
    private Notification awaitNotification(int id) throws Exception {
        AppHost.waitFor(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    /**
     * Waits until the stand-in had one more request for that path, then a little for its answer.
     */
    private void settle(String path, int before) throws Exception {
        // Needs the request count taken before the trigger; a count read afterwards could already
        // include the new request, and the wait would then never be met.
        AppHost.waitFor(() -> backend.requests.stream().filter(r -> r.startsWith(path)).count() > before);
        // The extra 300_000_000 ns, 0.3 s, gives the answer time to be handled before a test
        // asserts that nothing was posted.
        long until = System.nanoTime() + 300_000_000L;
        AppHost.waitFor(() -> System.nanoTime() > until);
    }

    private int count(String path) {
        return (int) backend.requests.stream().filter(r -> r.startsWith(path)).count();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Reads the intent saved in the PendingIntent, which carries the extras a tap would deliver to
     * the opened activity.
     */
    private static Intent tapped(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void balanceAlarmPostsTheBalanceOnlyWhenItRose() throws Exception {
        // Backend and cached balance are both 1000, so this first alarm must post nothing; raising
        // the backend to 1500 makes 1500 > 1000, and the second alarm posts and caches 1500.
        backend.user(guid).balance = 1000;
        AppCache.defaultCache().setCurrentBalance(1000);
        // Taken before the alarm so that settle waits for this alarm's own request.
        int before = count("/get_user_balance");
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        settle("/get_user_balance", before);
        assertEquals(0, notifications.size());

        backend.user(guid).balance = 1500;
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification balance = awaitNotification(4213998);
        assertEquals("Balance Update", title(balance));
        assertEquals("Your balance is now 1500!", text(balance));
        assertEquals(1500, AppCache.defaultCache().getCurrentBalance());
        // The alarm's balance request is told apart by the alarm=true query parameter.
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("/get_user_balance?user_guid=" + guid) && r.contains("alarm=true")));
    }

    /**
     * Extras come as key and value pairs, so an odd count throws. cancelAll first means a null
     * result shows this call posted nothing under the id, rather than an earlier post being left
     * over; idling the main looper runs any posting queued there.
     */
    private Notification remind(String type, int id, String... extras) {
        Intent intent = new Intent(app, DLNotificationAlarmReceiver.class);
        if (type != null) intent.putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        manager.cancelAll();
        new DLNotificationAlarmReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(id);
    }

    @Test
    public void eachReminderPostsItsNotificationWithItsDeepLink() {
        AppCache.defaultCache().setShowReferralBonus(true);
        Notification referral = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_REFERRAL_BONUS_REDEEM, DLNotificationAlarmReceiver.referralCodeNotificationId);
        assertEquals(MainActivity.DEEP_LINK_LOGIN_FACEBOOK_REFERRAL_BONUS, tapped(referral).getStringExtra(MainActivity.DEEP_LINK));

        Notification share = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_SHARE_APP_INVITES_FIRST_DAY, DLNotificationAlarmReceiver.AppRecoNotificationId);
        assertEquals(MainActivity.DEEP_LINK_SHARE_APP_INVITES, tapped(share).getStringExtra(MainActivity.DEEP_LINK));

        Notification wall = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_OPEN_OFFERWALL, DLNotificationAlarmReceiver.OfferWallNotificationId);
        assertEquals("Need quick cash?", title(wall));
        assertEquals(MainActivity.DEEP_LINK_OPEN_OFFERWALL, tapped(wall).getStringExtra(MainActivity.DEEP_LINK));

        // New games reuses the offer-wall id; the cancelAll inside remind keeps the previous
        // notification from being read here.
        Notification games = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_NEW_GAMES, DLNotificationAlarmReceiver.OfferWallNotificationId);
        assertEquals("New Games Available", title(games));

        Notification promoted = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_PROMOTE_GAME, DLNotificationAlarmReceiver.PromotedGameNotificationId,
                DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME, "com.example.puzzle", DLNotificationAlarmReceiver.PROMOTED_GAME_TITLE, "Puzzle Quest");
        // The promoted title wraps the title extra: "Puzzle Quest" gives "Play Puzzle Quest for
        // CASH".
        assertEquals("Play Puzzle Quest for CASH", title(promoted));
        assertEquals("com.example.puzzle", tapped(promoted).getStringExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME));
        // A second post under the same id with another package must carry the new package in its
        // tap intent, not the one posted before.
        Notification next = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_PROMOTE_GAME, DLNotificationAlarmReceiver.PromotedGameNotificationId,
                DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME, "com.example.farm", DLNotificationAlarmReceiver.PROMOTED_GAME_TITLE, "Farm Story");
        assertEquals("com.example.farm", tapped(next).getStringExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME));

        // First-open uses the title and message extras as given, and sends the tap to the
        // open-game deep link with the package attached.
        Notification firstOpen = remind(DLNotificationAlarmReceiver.DLNOTIFICATION_FIRST_OPEN, DLNotificationAlarmReceiver.PromotedGameNotificationId,
                DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME, "com.example.puzzle", DLNotificationAlarmReceiver.PROMOTED_GAME_TITLE, "Come back",
                DLNotificationAlarmReceiver.MESSAGE, "Coins are waiting");
        assertEquals("Come back", title(firstOpen));
        assertEquals("Coins are waiting", text(firstOpen));
        assertEquals(MainActivity.DEEP_LINK_OPEN_GAME, tapped(firstOpen).getStringExtra(MainActivity.DEEP_LINK));
        assertEquals("com.example.puzzle", tapped(firstOpen).getStringExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME));
    }

    @Test
    public void remindersThatTheirRulesHoldBackPostNothing() {
        AppCache.defaultCache().setShowReferralBonus(true);
        AppCache.defaultCache().setReferralBonusGiven(true);
        // With the bonus already given, the referral reminder is held back even though showing it
        // is enabled.
        assertNull(remind(DLNotificationAlarmReceiver.DLNOTIFICATION_REFERRAL_BONUS_REDEEM, DLNotificationAlarmReceiver.referralCodeNotificationId));

        AppCache.defaultCache().setUserSharedFirstTime();
        // After a first share, only the first-day share reminder is held back; the ordinary share
        // reminder still posts under the same id.
        assertNull(remind(DLNotificationAlarmReceiver.DLNOTIFICATION_SHARE_APP_INVITES_FIRST_DAY, DLNotificationAlarmReceiver.AppRecoNotificationId));
        assertTrue(remind(DLNotificationAlarmReceiver.DLNOTIFICATION_SHARE_APP_INVITES, DLNotificationAlarmReceiver.AppRecoNotificationId) != null);

        // A promote reminder without a package extra posts nothing.
        assertNull(remind(DLNotificationAlarmReceiver.DLNOTIFICATION_PROMOTE_GAME, DLNotificationAlarmReceiver.PromotedGameNotificationId,
                DLNotificationAlarmReceiver.PROMOTED_GAME_TITLE, "Puzzle Quest"));
        // Unknown and missing types post nothing; id 0 is never read, so notifications.size()
        // checks for a post under any id.
        remind("unknown", 0);
        assertEquals(0, notifications.size());
        remind(null, 0);
        assertEquals(0, notifications.size());
    }

    @Test
    public void newOffersAlarmNotifiesOnlyForAnUnseenAd() throws Exception {
        new NewOffersAlarmReceiver().onReceive(app, new Intent(app, NewOffersAlarmReceiver.class));
        Notification offers = awaitNotification(4213991);
        assertEquals("New Apps to Share", title(offers));
        // from API 26 the system shows only a notification on a channel it knows
        assertNotNull(manager.getNotificationChannel(offers.getChannelId()));

        manager.cancelAll();
        // With both packages marked seen, the second run answers its /get_user_details request and
        // posts nothing; settle waits for that answer before the check.
        AppCache.defaultCache().setSeenOffer("com.example.puzzle");
        AppCache.defaultCache().setSeenOffer("com.example.farm");
        int before = count("/get_user_details");
        new NewOffersAlarmReceiver().onReceive(app, new Intent(app, NewOffersAlarmReceiver.class));
        settle("/get_user_details", before);
        assertEquals(0, notifications.size());
    }

    private Intent videoAlarm() {
        // payout is 10 and first_time_payout is 20, so the title shows which one the receiver
        // picked.
        return new Intent(app, NotificationAlarmReceiver.class).putExtra("payout", 10).putExtra("first_time_payout", 20);
    }

    @Test
    public void videoAlarmPostsOnceTheIntervalHasPassed() throws Exception {
        // Sets an interval of 1000 ms on MainActivity's static field; the first alarm, sent before
        // any video is watched, uses first_time_payout and is titled "Earn 20 coins".
        MainActivity.videoInterval = 1000;
        new NotificationAlarmReceiver().onReceive(app, videoAlarm());
        assertEquals("Earn 20 coins", title(notifications.getNotification(4213990)));

        manager.cancelAll();
        // A watch that was just recorded is within the 1000 ms interval, so this alarm posts
        // nothing.
        AppCache.defaultCache().videoWatched();
        new NotificationAlarmReceiver().onReceive(app, videoAlarm());
        assertEquals(0, notifications.size());

        // Sleeping 1100 ms passes the interval by 100 ms, and the later alarm uses payout, giving
        // "Earn 10 coins".
        Thread.sleep(1100);
        new NotificationAlarmReceiver().onReceive(app, videoAlarm());
        assertEquals("Earn 10 coins", title(notifications.getNotification(4213990)));
    }

    /**
     * Data comes as key and value pairs; the builder requires a recipient address, and the tests
     * put everything they need in the data map.
     */
    private static RemoteMessage push(String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        return new RemoteMessage.Builder("app@fcm.example").setData(map).build();
    }

    @Test
    public void newTokenGoesToTheBackendUnlessItIsTheStoredOne() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        AppHost.waitFor(() -> "token-1".equals(backend.user(guid).fields.get("firebase_instance_id")));

        // token-2 is stored before it arrives, so it must never be sent; waiting for token-3 gives
        // the calls made before it time to reach the backend before the noneMatch check.
        AppCache.defaultCache().setFirebaseId("token-2");
        service.onNewToken("token-2");
        service.onNewToken("token-3");
        AppHost.waitFor(() -> "token-3".equals(backend.user(guid).fields.get("firebase_instance_id")));
        assertTrue(backend.requests.stream().noneMatch(r -> r.contains("token-2")));
    }

    @Test
    public void webLinkPushPostsANotificationThatOpensThePage() throws Exception {
        // A data-only push of the web-view type posts under NOTIFICATION_ID, and its tap opens
        // MainActivity with the open-web deep link and the URL.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push("notification_type", "open_webview_notification",
                "title", "News", "text", "Read this", "web_url", "https://rewards.example/news"));
        Notification web = awaitNotification(FirebaseNotificationReceiver.NOTIFICATION_ID);
        assertEquals("News", title(web));
        assertEquals(MainActivity.class.getName(), tapped(web).getComponent().getClassName());
        assertEquals(MainActivity.DEEP_LINK_OPEN_WEB, tapped(web).getStringExtra(MainActivity.DEEP_LINK));
        assertEquals("https://rewards.example/news", tapped(web).getStringExtra(MainActivity.DEEP_LINK_WEB_URL_PARAM));

        manager.cancelAll();
        // This half bypasses the service: the Gson round trip turns the map into a
        // FirebaseNotification, which is cached under the receiver's key and read back by the
        // receiver when its intent arrives.
        Map<String, String> cached = new HashMap<>();
        cached.put("title", "Cached");
        cached.put("web_url", "https://rewards.example/cached");
        AppCache.defaultCache().cacheObject(new Gson().fromJson(new Gson().toJson(cached), FirebaseNotification.class),
                FirebaseNotificationReceiver.FIREBASE_NOTIFICATION_KEY);
        new FirebaseNotificationReceiver().onReceive(app, new Intent(app, FirebaseNotificationReceiver.class));
        assertEquals("Cached", title(awaitNotification(FirebaseNotificationReceiver.NOTIFICATION_ID)));
    }

    @Test
    public void balancePushUpdatesTheShownBalanceOrPostsIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the static userDetails that the activity loads from the backend, so the
        // balance view is ready before the push.
        AppHost.waitFor(() -> MainActivity.userDetails != null);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(push("new_balance", "2500"));
        TextView balance = activity.findViewById(R.id.balance_text_view);
        // In the foreground the push updates the balance view and shows a toast instead of
        // posting.
        AppHost.waitFor(() -> balance.getText().toString().equals("2500"));
        assertEquals(activity.getString(R.string.congratulations_balance_update), ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications.size());

        // The foreground flag is a static set here directly; with it false and show_balance true,
        // the push posts the balance and leaves the view at 2500.
        BaseActivity.isAppInForeground = false;
        service.onMessageReceived(push("new_balance", "3000", "show_balance", "true"));
        assertEquals("Your balance is now 3000!", text(awaitNotification(4213998)));
        assertEquals("2500", balance.getText().toString());
    }
}
