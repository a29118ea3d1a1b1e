/*
 * Drives the main screen: onCreate sets up the ad-network integrations and tracking, then starts
 * two independent requests, the startup configuration and an advertising-ID lookup whose
 * completion triggers the user-details request. When details arrive they are stored in the static
 * userDetails, then the balance, milestone tracking, offer cards, an optional welcome dialog and
 * finally any deep link from the launching intent are handled in that order. Taps on offer cards,
 * the welcome dialog's redeem button and deep links branch into offer walls, video alarms, the
 * referral-code dialog and outside intents. Failed detail and referral calls go to handleAPIError.
 */
package com.synotor.myfreecash.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.synotor.myfreecash.R;
import com.synotor.myfreecash.SocialRewardsApp;
import com.synotor.myfreecash.feed.MainPresenter;
import com.synotor.myfreecash.feed.MainTracker;
import com.synotor.myfreecash.integrations.IronSourceIntegration;
import com.synotor.myfreecash.integrations.TapJoyIntegration;
import com.synotor.myfreecash.models.AppError;
import com.synotor.myfreecash.models.InitialDetails;
import com.synotor.myfreecash.models.SimpleStatus;
import com.synotor.myfreecash.models.UserAd;
import com.synotor.myfreecash.models.UserBalance;
import com.synotor.myfreecash.models.UserDetails;
import com.synotor.myfreecash.models.base.Offer;
import com.synotor.myfreecash.models.offers.OfferWall;
import com.synotor.myfreecash.models.offers.VideoOffer;
import com.synotor.myfreecash.networking.APIManager;
import com.synotor.myfreecash.networking.SimpleAPICallback;
import com.synotor.myfreecash.receiver.DLNotificationAlarmReceiver;
import com.synotor.myfreecash.receiver.NotificationAlarmReceiver;
import com.synotor.myfreecash.trackers.AppTracking;
import com.synotor.myfreecash.trackers.TrackingPreferences;
import com.synotor.myfreecash.ui.dialogs.GenericDialogFramgent;
import com.synotor.myfreecash.ui.dialogs.WelcomeDialogFragment;
import com.synotor.myfreecash.ui.view.OfferViewHolder;
import com.synotor.myfreecash.ui.view.OfferViewsListLayout;
import com.synotor.myfreecash.ui.view.ProgressIndicatorDialog;
import com.synotor.myfreecash.ui.view.SpinningTextView;
import com.synotor.myfreecash.ui.view.VideoOfferViewHolder;
import com.synotor.myfreecash.utils.AppCache;
import com.tenjin.android.TenjinSDK;

import java.io.IOException;
import java.util.List;

/**
 * The app's start: loads the user's details, shows the balance and the offer feed, and opens what
 * a notification's deep link asks for.
 */
public class MainActivity extends BaseActivity implements WelcomeDialogFragment.WelcomeDialogFragmentCallback {
    /**
     * Intent extra naming the deep-link action; handleDeepLink compares its value with the action
     * constants below.
     */
    public static final String DEEP_LINK = "com.rewards.deepLink";
    public static final String DEEP_LINK_WEB_URL_PARAM = "com.rewards.deepLink.webUrl";
    public static final String DEEP_LINK_OPEN_WEB = "open_web";
    public static final String DEEP_LINK_OPEN_OFFERWALL = "open_offerwall";
    public static final String DEEP_LINK_OPEN_GAME = "open_game";
    public static final String DEEP_LINK_SHARE_APP_INVITES = "share_app_invites";
    public static final String DEEP_LINK_LOGIN_FACEBOOK_REFERRAL_BONUS = "login_facebook_referral_bonus";

    // The same version values the receivers send.
    private static final String VERSION_CODE = String.valueOf(307);
    private static final String VERSION_NAME = " 4.1.0";
    private static final String API_VERSION = "3";

    /**
     * Latest loaded details, set in onUserDetailsLoaded before showBalance writes into them;
     * static, so they outlive this instance.
     */
    public static UserDetails userDetails;
    public static TextView coinBalanceView;
    /**
     * Milliseconds added to the current time when a video alarm is scheduled; kept from the last
     * details that had a video offer.
     */
    public static long videoInterval;

    private IronSourceIntegration ironSourceIntegration;
    private TapJoyIntegration tapJoyIntegration;
    private MainPresenter presenter;
    private OfferViewsListLayout offersLayout;
    /**
     * The offers in feed order; handleDeepLink searches this list, so it must be filled before a
     * deep link is handled.
     */
    private List<Offer> shownOffers;
    private SpinningTextView spinningTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and coinBalance, which BaseActivity_ViewBinding
        // fills from the window, is read only after that call.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // AppCache is set up here, before the requests below read AppCache.defaultCache().
        AppCache.instantiate(this);
        coinBalanceView = coinBalance;
        offersLayout = findViewById(R.id.offers);
        spinningTextView = findViewById(R.id.spinning_text);

        ironSourceIntegration = new IronSourceIntegration(this);
        tapJoyIntegration = new TapJoyIntegration(this);
        AppTracking tracking = new AppTracking();
        // The SDK is set on tracking before the presenter gets any details; MainTrackerTest shows
        // events are held until then.
        tracking.setTenjinSDK(TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY"));
        presenter = new MainPresenter(new MainTracker(new TrackingPreferences(this), tracking));

        // Both start here, but the user-details request waits for the advertising-ID lookup
        // instead of starting at once.
        loadInitialDetails();
        loadAdvertisingId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the IronSource integration, paired with the pause forwarded
        // below.
        ironSourceIntegration.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ironSourceIntegration.onPause();
    }

    private void loadInitialDetails() {
        // Only success is handled: a failure reaches SimpleAPICallback's empty onError and the
        // running bar stays unstarted.
        APIManager.sharedInstance().service().initialDetails(AppCache.defaultCache().getUserGuid(), VERSION_CODE,
                VERSION_NAME, getString(R.string.language), getPackageName(), API_VERSION)
                .enqueue(new SimpleAPICallback<InitialDetails>() {
                    @Override
                    public void onSuccess(InitialDetails response) {
                        // Passed on even when null; the running bar starts only when its values
                        // came back.
                        SocialRewardsApp.getInstance().setNotification(response.getStopNotification());
                        if (response.getRunningBarValues() != null) {
                            spinningTextView.setMessages(response.getRunningBarValues().getRunningValues());
                            spinningTextView.startAnimating();
                        }
                    }
                });
    }

    /**
     * Looks the advertising ID up off the main thread, as AlarmReceiver does, keeps a found one and
     * then loads the user's details.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadAdvertisingId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs on a pool thread; any of the three caught exceptions makes the result null.
                try {
                    return AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                // Runs on the main thread; a null ID leaves whatever GAID the cache already held,
                // and the details load in either case.
                if (advertisingId != null) {
                    AppCache.defaultCache().setGaid(advertisingId);
                }
                loadUserDetails();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadUserDetails() {
        // The progress dialog is hidden on both success and error, so neither path leaves it up.
        ProgressIndicatorDialog.showDialog(this, false);
        // Sends the cache's GAID, which is why this call waits for the advertising-ID lookup.
        APIManager.sharedInstance().service().userDetails(AppCache.defaultCache().getUserGuid(), VERSION_CODE,
                VERSION_NAME, getString(R.string.language), getPackageName(), AppCache.defaultCache().getGaid(), API_VERSION)
                .enqueue(new SimpleAPICallback<UserDetails>() {
                    @Override
                    public void onSuccess(UserDetails response) {
                        ProgressIndicatorDialog.hideDialog();
                        onUserDetailsLoaded(response);
                    }

                    @Override
                    public void onError(AppError error) {
                        ProgressIndicatorDialog.hideDialog();
                        handleAPIError(error);
                    }
                });
    }

    private void onUserDetailsLoaded(UserDetails details) {
        // Stored first: showBalance writes the balance into userDetails, and handleDeepLink reads
        // it.
        userDetails = details;
        showBalance(details.getUserBalance());
        AppCache cache = AppCache.defaultCache();
        // setStringValueForKey takes the value first and the key second.
        cache.setStringValueForKey(details.getExperiment(), "experiment_key");
        cache.setShowReferralBonus(details.isShowReferralBonus());
        // Without a video offer, videoInterval keeps its earlier value.
        if (details.getVideoOffer() != null) {
            videoInterval = details.getVideoOffer().getVideoInterval();
        }
        presenter.onUserDetailsLoaded(details);
        showOffers(details);
        // The welcome dialog appears only when the details carry one and the cache says the user
        // has not been welcomed.
        if (details.getWelcomePopup() != null && !cache.isWelcomed()) {
            WelcomeDialogFragment.newInstance(details.getWelcomePopup()).show(getSupportFragmentManager(), null);
        }
        // Last, because the deep-link actions need userDetails and shownOffers already set.
        handleDeepLink(getIntent());
    }

    private void showBalance(long balance) {
        // Updates the details, the toolbar count and the cache together, so all three hold the
        // same value; for example a balance of 1250 shows as "1250".
        userDetails.setUserBalance(balance);
        coinBalance.setText(String.valueOf(balance));
        AppCache.defaultCache().setCurrentBalance(balance);
    }

    private void showOffers(UserDetails details) {
        // Read through their getters first, so that their local icons are set.
        details.getOfferwallOffer();
        details.getOfferwallOffer2();
        details.getLoginOffer();
        shownOffers = details.offerList(this, AppCache.defaultCache().isShowReferralBonus(), false);
        for (Offer offer : shownOffers) {
            OfferViewHolder holder;
            // Video offers get a VideoOfferViewHolder so onOfferClicked can cast the holder back
            // when the card is tapped.
            if (offer instanceof VideoOffer) {
                VideoOfferViewHolder videoHolder = new VideoOfferViewHolder(this);
                videoHolder.setOffer((VideoOffer) offer);
                holder = videoHolder;
            } else {
                holder = new OfferViewHolder(this);
                holder.setOffer(offer);
            }
            holder.setListener(view -> onOfferClicked(offer, holder));
            // Cards are appended without clearing the layout, one per offer in list order, and
            // each shown offer's impression URL is called once per run of this method.
            offersLayout.addView(holder);
            offer.callImpressionUrl(this);
        }
        // Each user ad in the details is recorded in the cache as seen, by package name.
        for (UserAd ad : details.getAds()) {
            AppCache.defaultCache().setSeenOffer(ad.getPackageName());
        }
    }

    private void onOfferClicked(Offer offer, OfferViewHolder holder) {
        // Checks run in this order: an offer wall or video offer never reaches the gift-icon test,
        // a gift-icon offer opens the referral dialog even if it has a click URL, and an offer
        // with neither opens nothing.
        if (offer instanceof OfferWall) {
            openOfferWall((OfferWall) offer);
        } else if (offer instanceof VideoOffer) {
            // The cast holds because showOffers builds a VideoOfferViewHolder for every
            // VideoOffer.
            onVideoWatched((VideoOffer) offer, (VideoOfferViewHolder) holder);
        } else if (offer.getLocalIcon() == R.drawable.gift) {
            showReferralCodeDialog();
        } else if (!TextUtils.isEmpty(offer.getClickUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getClickUrl())));
        }
    }

    private void openOfferWall(OfferWall offerWall) {
        String network = offerWall.getNetwork();
        // Networks match case-insensitively, so "IronSource" opens the IronSource wall; IronSource
        // and Tapjoy also need their integration available, and a null or unknown network opens
        // nothing.
        if ("annecy".equalsIgnoreCase(network)) {
            startActivity(new Intent(this, AnnecyActivity.class));
        } else if ("ironsource".equalsIgnoreCase(network) && ironSourceIntegration.isAvailable()) {
            ironSourceIntegration.show();
        } else if ("tapjoy".equalsIgnoreCase(network) && tapJoyIntegration.isAvailable()) {
            tapJoyIntegration.show();
        }
    }

    private void onVideoWatched(VideoOffer offer, VideoOfferViewHolder holder) {
        // The watch is recorded in the cache and the card refreshed before any alarm is set.
        AppCache.defaultCache().videoWatched();
        holder.refresh(offer);
        // An alarm is set only when the offer asks for an app notification and the cache allows
        // video notifications.
        if (offer.isSendAppNotification() && AppCache.defaultCache().getVideoNotificationAllowed()) {
            Intent intent = new Intent(this, NotificationAlarmReceiver.class);
            intent.putExtra("payout", offer.getPayout());
            intent.putExtra("first_time_payout", offer.getFirstTimePayout());
            intent.putExtra("nondismiss", true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later watch
            // replaces the earlier alarm and updates its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Fires videoInterval milliseconds after now, e.g. 3600000 gives one hour; RTC_WAKEUP
            // wakes the device for it.
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + videoInterval, pendingIntent);
        }
    }

    @Override
    public void onRedeemButtonClicked() {
        // Called by the welcome dialog; RedeemActivity receives the static details and the user's
        // GUID.
        Intent intent = new Intent(this, RedeemActivity.class);
        intent.putExtra(USER_DETAILS, userDetails);
        intent.putExtra(RedeemActivity.USER_INTERNAL_ID, AppCache.defaultCache().getUserGuid());
        startActivity(intent);
    }

    private void handleDeepLink(Intent intent) {
        String deepLink = intent.getStringExtra(DEEP_LINK);
        // No deep-link extra means a normal launch, so nothing more happens.
        if (deepLink == null) {
            return;
        }
        String packageName = intent.getStringExtra(DLNotificationAlarmReceiver.PROMOTED_GAME_PACKAGE_NAME);
        // Values matching none of the cases are ignored.
        switch (deepLink) {
            case DEEP_LINK_OPEN_WEB:
                startActivity(new Intent(this, SimpleWebActivity.class)
                        .putExtra(SimpleWebActivity.WEB_URL, intent.getStringExtra(DEEP_LINK_WEB_URL_PARAM)));
                break;
            case DEEP_LINK_OPEN_OFFERWALL:
                // Opens the offer-wall offer when present, then, independently, highlights the
                // promoted game's card.
                if (userDetails.getOfferwallOffer() != null) {
                    openOfferWall(userDetails.getOfferwallOffer());
                }
                // The promoted game's card, if the feed shows it, shows itself off.
                for (Offer offer : shownOffers) {
                    // A null package name matches nothing, and the loop stops at the first match.
                    if (packageName != null && packageName.equals(offer.getPackageName())) {
                        offersLayout.holderForOffer(offer).showOff();
                        break;
                    }
                }
                break;
            case DEEP_LINK_OPEN_GAME:
                if (AppCache.defaultCache().isPackageInstalled(packageName, getPackageManager())) {
                    startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
                break;
            case DEEP_LINK_SHARE_APP_INVITES:
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, userDetails.getMessengerShareMessage());
                startActivity(Intent.createChooser(share, null));
                // The first-share flag is set right after the chooser starts, whatever the user
                // then picks.
                AppCache.defaultCache().setUserSharedFirstTime();
                break;
            case DEEP_LINK_LOGIN_FACEBOOK_REFERRAL_BONUS:
                showReferralCodeDialog();
                break;
        }
    }

    private void showReferralCodeDialog() {
        GenericDialogFramgent.Builder builder = new GenericDialogFramgent.Builder()
                .message(getString(R.string.referral_code_message))
                .withLayout(R.layout.fragment_referral_dialog);
        builder.withContinueButton();
        GenericDialogFramgent dialog = builder.build();
        // Reads the input only when Continue is tapped, so the code typed by then is sent; the
        // lambda captures dialog, which exists once build has run.
        dialog.addListenerForButtonWithId(() -> redeemReferralCode(dialog.getInput()),
                GenericDialogFramgent.Builder.CONTINUE_BUTON_TAG);
        dialog.show(getFragmentManager(), null);
    }

    private void redeemReferralCode(String code) {
        String guid = AppCache.defaultCache().getUserGuid();
        APIManager.sharedInstance().service().redeemCode(guid, code).enqueue(new SimpleAPICallback<SimpleStatus>() {
            @Override
            public void onSuccess(SimpleStatus response) {
                // A reply without success shows the refused message and leaves the balance as it
                // is.
                if (!response.isSuccess()) {
                    getMessageDialog(getString(R.string.referral_code_refused));
                    return;
                }
                // On acceptance the bonus is marked given, then the balance is fetched again and
                // shown; a failure of that second call is ignored.
                AppCache.defaultCache().setReferralBonusGiven(true);
                APIManager.sharedInstance().service().userBalance(guid, AppCache.defaultCache().didTapOnOffers(),
                        AppCache.defaultCache().getGaid(), VERSION_CODE, VERSION_NAME, getPackageName(),
                        getString(R.string.language), API_VERSION).enqueue(new SimpleAPICallback<UserBalance>() {
                    @Override
                    public void onSuccess(UserBalance balance) {
                        showBalance(balance.getUserBalance());
                    }
                });
            }

            @Override
            public void onError(AppError error) {
                // Only errors of the redeem call itself reach handleAPIError.
                handleAPIError(error);
            }
        });
    }

    /**
     * Logs only while AppCache.isLog() is on.
     */
    public static class Log {
        public static void i(String tag, String message) {
            if (AppCache.isLog()) {
                // The platform Log is named in full because this nested class shadows its name;
                // the flag is read on every call.
                android.util.Log.i(tag, message);
            }
        }
    }
}
