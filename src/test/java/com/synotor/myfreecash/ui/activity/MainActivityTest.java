/*
 * Launches MainActivity under Robolectric against a backend started through AppHost, with a fresh
 * user guid per test. It checks the main screen: balance, offer cards, welcome popup, deep links,
 * referral codes, the video countdown and the background reminder. Every launch waits for the
 * static MainActivity.userDetails to be filled, so a test that launches again first sets it to
 * null, or the wait would pass at once on the old value. start also dismisses the welcome popup,
 * card finds an offer by its first line, and started activities and alarms are read from
 * Robolectric shadows.
 */
package com.synotor.myfreecash.ui.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.receiver.DLNotificationAlarmReceiver;
import com.synotor.myfreecash.receiver.NotificationAlarmReceiver;
import com.synotor.myfreecash.ui.dialogs.GenericDialogFramgent;
import com.synotor.myfreecash.ui.dialogs.WelcomeDialogFragment;
import com.synotor.myfreecash.ui.view.OfferViewHolder;
import com.synotor.myfreecash.ui.view.OfferViewsListLayout;
import com.synotor.myfreecash.ui.view.SpinningTextView;
import com.synotor.myfreecash.utils.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import backend.BackendServer;
import launcher.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer backend;
    private String guid;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.start();
        // The cache must exist before the guid is stored in it.
        AppCache.instantiate(RuntimeEnvironment.getApplication());
        guid = UUID.randomUUID().toString();
        AppCache.defaultCache().setUserGuid(guid);
    }

    private ActivityController<MainActivity> launch(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume before the wait.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHost.waitFor(() -> MainActivity.userDetails != null);
        return controller;
    }

    private MainActivity start() throws Exception {
        MainActivity activity = launch(new Intent()).get();
        AppHost.waitFor(() -> welcome(activity) != null);
        // Dismissed so tests act on the main screen; tests of the popup itself use launch instead.
        welcome(activity).dismiss();
        return activity;
    }

    private static WelcomeDialogFragment welcome(MainActivity activity) {
        // The welcome popup lives in the support fragment manager, while Dialogs searches the
        // framework one for message dialogs.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WelcomeDialogFragment) return (WelcomeDialogFragment) fragment;
        }
        return null;
    }

    /**
     * Cards are the direct children of the offers list; a missing card fails the test with its
     * first line in the message.
     */
    private static OfferViewHolder card(MainActivity activity, String firstLine) {
        OfferViewsListLayout offers = activity.findViewById(R.id.offers);
        for (int i = 0; i < offers.getChildCount(); i++) {
            OfferViewHolder holder = (OfferViewHolder) offers.getChildAt(i);
            if (firstLine.equals(holder.getMainOffer().getFirstLine())) return holder;
        }
        throw new AssertionError("no card " + firstLine);
    }

    @Test
    public void startShowsBalanceFeedAndTicker() throws Exception {
        MainActivity activity = start();

        // 1000 is the balance the backend gives a new user, and it is both shown and cached.
        assertEquals("1000", ((TextView) activity.findViewById(R.id.balance_text_view)).getText().toString());
        assertEquals(1000, AppCache.defaultCache().getCurrentBalance());
        OfferViewsListLayout offers = activity.findViewById(R.id.offers);
        // 13 offers of the catalogue and the referral cash-in card, shown while the bonus is open
        assertEquals(14, offers.getChildCount());
        OfferViewHolder farm = card(activity, "Farm Story");
        assertEquals("Install", farm.getActionButton().getText().toString());
        assertEquals("Grow crops and raise animals.", ((TextView) farm.findViewById(R.id.description)).getText().toString());
        assertEquals("Cash in", card(activity, "Referral bonus").getActionButton().getText().toString());
        // Each impression request carries the offer key in its query, and all four of these must
        // have been sent.
        for (String offer : Arrays.asList("daily_bonus", "farm", "annecy_wall", "video")) {
            assertTrue(backend.requests.contains("/impression?offer=" + offer));
        }
        // Showing the feed records these packages as seen, which NewOffersAlarmReceiver takes into
        // account.
        assertTrue(AppCache.defaultCache().getSeenOffer().containsAll(Arrays.asList("com.example.puzzle", "com.example.farm")));
        assertTrue(((SpinningTextView) activity.findViewById(R.id.spinning_text)).isRunning());
    }

    @Test
    public void welcomePopupShowsOnceAndOpensRedeem() throws Exception {
        MainActivity activity = launch(new Intent()).get();
        AppHost.waitFor(() -> welcome(activity) != null);
        WelcomeDialogFragment popup = welcome(activity);
        assertEquals("1000 coins", ((TextView) popup.getView().findViewById(R.id.offer)).getText().toString());

        ((Button) popup.getView().findViewById(R.id.mainButton)).performClick();
        // The popup's main button started RedeemActivity, carrying the guid and the loaded user
        // details.
        Intent redeem = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals(guid, redeem.getStringExtra(RedeemActivity.USER_INTERNAL_ID));
        assertNotNull(redeem.getParcelableExtra(BaseActivity.USER_DETAILS));

        // Cleared so the second launch waits for its own load; the popup must not show again.
        MainActivity.userDetails = null;
        MainActivity again = launch(new Intent()).get();
        AppHost.waitFor(() -> true);
        assertNull(welcome(again));
    }

    @Test
    public void offerTapOpensTheWallOrTheClickUrl() throws Exception {
        MainActivity activity = start();

        // Tapping the wall card itself, not its button, opens the wall activity and records that
        // offers were tapped.
        card(activity, "Offer wall").performClick();
        assertEquals(AnnecyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppCache.defaultCache().didTapOnOffers());

        // An app offer's button opens its click URL with ACTION_VIEW.
        card(activity, "Puzzle Quest").getActionButton().performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.example/store/apps/details?id=com.example.puzzle", view.getDataString());
    }

    @Test
    public void videoOfferCountsDownAndSetsTheAlarm() throws Exception {
        MainActivity activity = start();
        OfferViewHolder video = card(activity, "Watch a video");

        // One click records the watch and schedules an alarm for NotificationAlarmReceiver with
        // the same 10 and 20 payouts that the receiver tests use.
        video.getActionButton().performClick();
        assertTrue(AppCache.defaultCache().didWatchVideo());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm from the shadow's list, so a later peek sees
        // only alarms set after it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationAlarmReceiver.class.getName(), alarmIntent.getComponent().getClassName());
        assertEquals(20, alarmIntent.getIntExtra("first_time_payout", 0));
        assertEquals(10, alarmIntent.getIntExtra("payout", 0));

        // the countdown gates the click: no second watch, no second alarm
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(video.getActionButton().isEnabled());
        // After 2 s of looper time the disabled button shows a countdown, with its label between
        // 00:00:50 and 00:00:59.
        assertTrue(video.getActionButton().getText().toString().startsWith("00:00:5"));
        video.getActionButton().performClick();
        // A click on the disabled button sets no second alarm.
        assertNull(alarms.peekNextScheduledAlarm());

        // Another 60 seconds end the countdown and restore both the Watch label and the button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(video.getActionButton().isEnabled());
        assertEquals("Watch", video.getActionButton().getText().toString());
    }

    @Test
    public void aClosedScreenStopsTheTickerAndTheSpecialCard() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent());
        SpinningTextView ticker = controller.get().findViewById(R.id.spinning_text);
        View special = card(controller.get(), "Special offer").getChildAt(0);
        // Waits until the ticker and the special card's scale animation are running, so the stop
        // that follows is what halts them.
        AppHost.waitFor(() -> ticker.isRunning() && special.getScaleX() > 1f);
        controller.pause().stop().destroy();
        // Positions are taken after destroy; if any animation kept running, 30 s of looper time
        // would change them.
        float tickerX = ticker.getTranslationX(), scale = special.getScaleX();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(tickerX, ticker.getTranslationX(), 0f);
        assertEquals(scale, special.getScaleX(), 0f);
    }

    /**
     * Set by deepLink so a test can inspect the activity the link launched.
     */
    private MainActivity linkedActivity;

    private Intent deepLink(String link) throws Exception {
        // Every link carries the web URL and the promoted package, so each case reads only the
        // extra it needs.
        linkedActivity = launch(new Intent()
                .putExtra(MainActivity.DEEP_LINK, link)
                .putExtra(MainActivity.DEEP_LINK_WEB_URL_PARAM, "https://rewards.example/news")
                .putExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME, "com.example.puzzle")).get();
        // The deep link's target is the first activity the new MainActivity started.
        return shadowOf(linkedActivity).getNextStartedActivity();
    }

    @Test
    public void deepLinksOpenWhatTheyName() throws Exception {
        Intent web = deepLink(MainActivity.DEEP_LINK_OPEN_WEB);
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://rewards.example/news", web.getStringExtra(SimpleWebActivity.WEB_URL));

        MainActivity.userDetails = null;
        assertEquals(AnnecyActivity.class.getName(), deepLink(MainActivity.DEEP_LINK_OPEN_OFFERWALL).getComponent().getClassName());
        // The offer-wall link also highlights the promoted package's card, whose button scales
        // above 1.
        Button promoted = card(linkedActivity, "Puzzle Quest").getActionButton();
        AppHost.waitFor(() -> promoted.getScaleX() > 1f);

        MainActivity.userDetails = null;
        // The open-game link goes to the store's market URI for the package.
        assertEquals("market://details?id=com.example.puzzle", deepLink(MainActivity.DEEP_LINK_OPEN_GAME).getDataString());

        MainActivity.userDetails = null;
        // The share link wraps the invite text in a chooser and records the first share, which is
        // checked both before and after.
        assertFalse(AppCache.defaultCache().hasUserSharedFirstTime());
        Intent chooser = deepLink(MainActivity.DEEP_LINK_SHARE_APP_INVITES);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Earn free cash with me on My Free Cash!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(AppCache.defaultCache().hasUserSharedFirstTime());

        MainActivity.userDetails = null;
        // The referral link shows a message dialog that holds the code input.
        MainActivity activity = launch(new Intent().putExtra(MainActivity.DEEP_LINK,
                MainActivity.DEEP_LINK_LOGIN_FACEBOOK_REFERRAL_BONUS)).get();
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) != null);
        assertNotNull(Dialogs.messageDialog(activity).getView().findViewById(R.id.refferal_input));
    }

    private void enterReferralCode(MainActivity activity, String code) throws Exception {
        // Dismissing open dialogs first means the dialog found next is the new code dialog, not a
        // refusal left over from an earlier attempt.
        activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof GenericDialogFramgent)
                .forEach(f -> ((GenericDialogFramgent) f).dismiss());
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) == null);
        card(activity, "Referral bonus").performClick();
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) != null);
        // After the code is typed, the first child of the button container is clicked as the
        // submit button.
        GenericDialogFramgent dialog = Dialogs.messageDialog(activity);
        ((EditText) dialog.getView().findViewById(R.id.refferal_input)).setText(code);
        ((android.view.ViewGroup) dialog.getView().findViewById(R.id.horizontal_button_container)).getChildAt(0).performClick();
    }

    private static boolean refused(MainActivity activity) {
        String message = Dialogs.shownMessage(activity);
        // A refusal is recognised by its body text containing "can't be used".
        return message != null && message.contains("can't be used");
    }

    @Test
    public void referralCodeIsAcceptedOnceAndAWrongOneRefused() throws Exception {
        // Creating a second backend user gives a valid code that belongs to someone else.
        String friendCode = backend.user(UUID.randomUUID().toString()).affId;
        MainActivity activity = start();
        TextView balance = activity.findViewById(R.id.balance_text_view);

        // An unknown code is refused and leaves the bonus unclaimed.
        enterReferralCode(activity, "NO-SUCH-CODE");
        AppHost.waitFor(() -> refused(activity));
        assertFalse(AppCache.defaultCache().isReferralBonusGiven());

        enterReferralCode(activity, friendCode);
        // The friend's code adds 500, so the balance goes from 1000 to 1500 and the bonus is
        // marked as given.
        AppHost.waitFor(() -> balance.getText().toString().equals("1500"));
        assertTrue(AppCache.defaultCache().isReferralBonusGiven());

        // Reusing the code is refused, and the balance stays at 1500.
        enterReferralCode(activity, friendCode);
        AppHost.waitFor(() -> refused(activity));
        assertEquals("1500", balance.getText().toString());
    }

    @Test
    public void firstOpenReminderIsSetWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent());
        AppHost.waitFor(() -> welcome(controller.get()) != null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));

        // Stopping the only activity sends the process to the background, which sets the
        // first-open reminder with its own title; the wait allows for the delay
        // ProcessLifecycleOwner puts before it reports a stop.
        controller.pause().stop();
        AppHost.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // getNextScheduledAlarm removes this alarm, so the final peek sees only alarms set by the
        // second launch.
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DLNotificationAlarmReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals(DLNotificationAlarmReceiver.DLNOTIFICATION_FIRST_OPEN, reminder.getStringExtra("type"));
        assertEquals("Your coins are waiting", reminder.getStringExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_TITLE));

        // after offers were tapped, going to the background sets nothing
        AppCache.defaultCache().setDidTapOnOffers();
        MainActivity.userDetails = null;
        ActivityController<MainActivity> next = launch(new Intent());
        AppHost.waitFor(() -> ((SpinningTextView) next.get().findViewById(R.id.spinning_text)).isRunning());
        next.pause().stop();
        // Two seconds of looper time cover the lifecycle's stop delay; the CREATED state confirms
        // the background was reached before the alarm check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
