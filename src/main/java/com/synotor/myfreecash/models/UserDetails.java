/*
 * Holds a user's account state and the server-sent settings that Gson fills from the JSON keys
 * named in each @SerializedName, and lets that state move between Android components as a
 * Parcelable. Most members are plain getters, but a few change state while reading: they stamp
 * local icons on the offer wall and login offers, restore the default network name, or turn the
 * text "null" into an empty string. offerList gathers the offers that are present into one list in
 * a fixed order, adding locally built referral cash cards and setting types and call-to-action
 * text on the stored objects. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and the nested WelcomePopup follows the same pattern for its own fields.
 */
package com.synotor.myfreecash.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.base.Offer;
import com.synotor.myfreecash.models.offers.FirebaseOffer;
import com.synotor.myfreecash.models.offers.KazooOffer;
import com.synotor.myfreecash.models.offers.OfferWall;
import com.synotor.myfreecash.models.offers.ReferralOffer;
import com.synotor.myfreecash.models.offers.SpecialOffer;
import com.synotor.myfreecash.models.offers.VideoOffer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserDetails implements Parcelable {

    @SerializedName("user_level")
    private String userLevel;

    @SerializedName("experiment")
    private String experiment;

    /**
     * Starts as an empty list, so JSON without this key leaves an empty list rather than null;
     * offerList reads its size directly.
     */
    @SerializedName("download_offers")
    private List<Offer> downloadOffers = new ArrayList<>();

    @SerializedName("twitter_message")
    private String twitterMessage;

    /**
     * Kept as a long; incrementUserBalance adds int points to it, so the sum is done in long
     * arithmetic.
     */
    @SerializedName("user_balance")
    private long userBalance;

    @SerializedName("messenger_share_message")
    private String messengerShareMessage;

    @SerializedName("messenger_share_message_alter")
    private String messengerShareMessageAlter;

    @SerializedName("show_daily_bonus")
    private boolean showDailyBonus;

    @SerializedName("show_postitial")
    private boolean showPostitial;

    @SerializedName("clicks")
    private int clicks;

    @SerializedName("show_referral_bonus")
    private boolean showReferralBonus;

    @SerializedName("offerwall_eur_rev")
    private float offerWallEurRevenue;

    @SerializedName("ads")
    private List<UserAd> ads = new ArrayList<>();

    @SerializedName("messenger_share_message_post2")
    private String messengerShareMessagePost2;

    @SerializedName("rate_message")
    private String rateMessage;

    @SerializedName("messenger_share_message_initial")
    private String messengerShareMessageInitial;

    @SerializedName("next_level")
    private NextLevelOffer nextLevel;

    /**
     * Both offer wall fields are checked by hasAdJoeOffers, and their getters stamp different
     * local icons on them.
     */
    @SerializedName("offerwall_offer_1")
    private OfferWall offerwallOffer;

    @SerializedName("offerwall_offer_2")
    private OfferWall offerwallOffer2;

    @SerializedName("messenger_share_message2")
    private String messengerShareMessage2;

    @SerializedName("rate_offer")
    private Offer rateOffer;

    /**
     * Defaults to an empty list when the JSON lacks the key, like the other list fields.
     */
    @SerializedName("redeem_options")
    private List<RedeemOption> redeemOptions = new ArrayList<>();

    @SerializedName("videos_watched")
    private int videosWatched;

    /**
     * Default network name; getOfferwallNetwork puts the same value back whenever the field has
     * become null.
     */
    @SerializedName("offerwall_network")
    private String offerwallNetwork = "FYBER";

    @SerializedName("fb_invite_message")
    private String fbInviteMessage;

    @SerializedName("show_other_options")
    private boolean showOtherOptions;

    @SerializedName("fb_share_message")
    private String fbShareMessage;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("aff_id")
    private String affId;

    /**
     * May arrive as the literal text "null"; getMessage turns that into an empty string.
     */
    @SerializedName("message")
    private String message;

    @SerializedName("fb_message")
    private String fbMessage;

    @SerializedName("redeem_disclaimer")
    public String redeemDisclaimer;

    @SerializedName("messenger_share_message_post")
    private String messengerShareMessagePost;

    @SerializedName("special_100_offer")
    private SpecialOffer specialOffer;

    @SerializedName("video_offer")
    private VideoOffer videoOffer;

    @SerializedName("new_referral_offer")
    private ReferralOffer referralOffer;

    @SerializedName("kazoolink_offer")
    private KazooOffer kazooOffer;

    @SerializedName("login_offer")
    private Offer loginOffer;

    @SerializedName("new_firebase_offer")
    private FirebaseOffer firebaseOffer;

    @SerializedName("lockscreen_offer")
    private Offer lockScreenOffer;

    /**
     * Comma-separated list read through getOffersOrder, which trims the spaces around each comma.
     */
    @SerializedName("offers_order")
    private String offersOrder;

    /**
     * Comma-separated list read through socialMediaPackages, which splits without trimming.
     */
    @SerializedName("social_media_order")
    private String socialMediaOrder;

    @SerializedName("played")
    private int playedGames;

    @SerializedName("welcome_popup")
    private WelcomePopup welcomePopup;

    @SerializedName("played_games_to_report")
    private int playedGamesToReport;

    @SerializedName("mastered_games")
    private int masteredGamesToReport;


    /**
     * A null or empty order gives a new, growable ArrayList. Otherwise split keeps any spaces and
     * drops trailing empty entries, and Arrays.asList wraps the result in a fixed-size list. For
     * example, "a, b," gives ["a", " b"].
     */
    public List<String> socialMediaPackages() {
        if (TextUtils.isEmpty(socialMediaOrder)) {
            return new ArrayList<>();
        }

        return Arrays.asList(socialMediaOrder.split(","));
    }

    public WelcomePopup getWelcomePopup() {
        return welcomePopup;
    }

    public void setWelcomePopup(WelcomePopup welcomePopup) {
        this.welcomePopup = welcomePopup;
    }

    public int getPlayedGames() {
        return playedGames;
    }

    /**
     * Welcome dialog text and bonus amount, parsed from JSON and carried inside UserDetails
     * through writeParcelable.
     */
    public static class WelcomePopup implements Parcelable {

        @SerializedName("welcome_line2")
        private String line2;

        @SerializedName("welcome_title")
        private String title;

        @SerializedName("welcome_bonus_amount")
        private int amount;

        @SerializedName("new_welcome")
        private boolean showNewWelcome;

        @SerializedName("welcome_button")
        private String buttonTitle;

        @SerializedName("welcome_text")
        private String message;


        public String getLine2() {
            return line2;
        }

        public void setLine2(String line2) {
            this.line2 = line2;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public boolean isShowNewWelcome() {
            return showNewWelcome;
        }

        public void setShowNewWelcome(boolean showNewWelcome) {
            this.showNewWelcome = showNewWelcome;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public void setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * No-argument constructor used when parsing, beside the protected constructor that reads
         * from a Parcel.
         */
        public WelcomePopup() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor below. A
            // swapped line would put values into the wrong fields, or read a string where an int
            // was written.
            dest.writeString(this.line2);
            dest.writeString(this.title);
            dest.writeInt(this.amount);
            // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as
            // true.
            dest.writeByte(this.showNewWelcome ? (byte) 1 : (byte) 0);
            dest.writeString(this.buttonTitle);
            dest.writeString(this.message);
        }

        protected WelcomePopup(Parcel in) {
            this.line2 = in.readString();
            this.title = in.readString();
            this.amount = in.readInt();
            this.showNewWelcome = in.readByte() != 0;
            this.buttonTitle = in.readString();
            this.message = in.readString();
        }

        /**
         * Parcel looks up this static field by name to rebuild a WelcomePopup; newArray supports
         * arrays of them.
         */
        public static final Creator<WelcomePopup> CREATOR = new Creator<WelcomePopup>() {
            @Override
            public WelcomePopup createFromParcel(Parcel source) {
                return new WelcomePopup(source);
            }

            @Override
            public WelcomePopup[] newArray(int size) {
                return new WelcomePopup[size];
            }
        };
    }

    public FirebaseOffer getFirebaseOffer() {
        return firebaseOffer;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getExperiment() {
        return experiment;
    }

    public List<Offer> getDownloadOffers() {
        return downloadOffers;
    }

    public float getOfferWallEurRevenue() {
        return offerWallEurRevenue;
    }

    public String getTwitterMessage() {
        return twitterMessage;
    }

    public long getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(long userBalance) {
        this.userBalance = userBalance;
    }

    public String getMessengerShareMessage() {
        return messengerShareMessage;
    }

    public String getMessengerShareMessageAlter() {
        return messengerShareMessageAlter;
    }

    public boolean isShowDailyBonus() {
        return showDailyBonus;
    }

    public boolean isShowPostitial() {
        return showPostitial;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public boolean isShowReferralBonus() {
        return showReferralBonus;
    }


    public List<UserAd> getAds() {
        return ads;
    }

    public String getMessengerShareMessagePost2() {
        return messengerShareMessagePost2;
    }

    public String getRateMessage() {
        return rateMessage;
    }

    public String getMessengerShareMessageInitial() {
        return messengerShareMessageInitial;
    }

    public NextLevelOffer getNextLevel() {
        return nextLevel;
    }

    /**
     * Sets the local icon on the stored object itself each time it is read, so the change stays
     * for later readers. offerList adds the field directly and does not set this icon.
     */
    public OfferWall getOfferwallOffer() {
        if (offerwallOffer != null) {
            offerwallOffer.setLocalIcon(R.drawable.offer_wall_icon);
        }
        return offerwallOffer;
    }

    public String getMessengerShareMessage2() {
        return messengerShareMessage2;
    }

    public Offer getRateOffer() {
        return rateOffer;
    }

    public List<RedeemOption> getRedeemOptions() {
        return redeemOptions;
    }

    public int getVideosWatched() {
        return videosWatched;
    }

    /**
     * Falls back to the same default as the field initializer and stores it, so a null from JSON
     * or from the parcel never reaches callers.
     */
    public String getOfferwallNetwork() {
        if (offerwallNetwork == null) {
            offerwallNetwork = "FYBER";
        }
        return offerwallNetwork;
    }


    /**
     * Reads both offer wall fields directly rather than through their getters, so no icon is set
     * here. The comparison ignores case. A null network gives false, because equalsIgnoreCase
     * returns false for null.
     */
    public boolean hasAdJoeOffers() {
        if (offerwallOffer != null && "adjoe".equalsIgnoreCase(offerwallOffer.getNetwork())) {
            return true;
        }

        if (offerwallOffer2 != null && "adjoe".equalsIgnoreCase(offerwallOffer2.getNetwork())) {
            return true;
        }

        return false;

    }

    public String getFbInviteMessage() {
        return fbInviteMessage;
    }

    public boolean isShowOtherOptions() {
        return showOtherOptions;
    }

    public String getFbShareMessage() {
        return fbShareMessage;
    }

    public String getCountryCode() {
        return countryCode;
    }


    public String getAffId() {
        return affId;
    }

    /**
     * Treats the literal text "null" as no message and saves the empty string back into the field.
     * A real null is still returned as null.
     */
    public String getMessage() {
        if (message != null && message.equals("null")) {
            this.message = "";
        }
        return message;
    }

    public String getFbMessage() {
        return fbMessage;
    }

    public String getMessengerShareMessagePost() {
        return messengerShareMessagePost;
    }

    public SpecialOffer getSpecialOffer() {
        return specialOffer;
    }

    public VideoOffer getVideoOffer() {
        return videoOffer;
    }

    /**
     * Same pattern as getOfferwallOffer, with a different drawable written into the stored object.
     */
    public OfferWall getOfferwallOffer2() {
        if (offerwallOffer2 != null) {
            offerwallOffer2.setLocalIcon(R.drawable.cash_in_hand);
        }
        return offerwallOffer2;
    }

    /**
     * points is widened to long before the addition, and a negative value lowers the balance.
     */
    public void incrementUserBalance(int points) {
        this.userBalance = this.userBalance + points;
    }

    public ReferralOffer getReferralOffer() {
        return referralOffer;
    }

    public KazooOffer getKazooOffer() {
        return kazooOffer;
    }

    /**
     * Sets the icon on the stored login offer; offerList sets its type but not its icon.
     */
    public Offer getLoginOffer() {
        if (loginOffer != null) {
            loginOffer.setLocalIcon(R.drawable.ic_facebook_login);
        }
        return loginOffer;
    }

    /**
     * Builds a new list on each call, in this fixed order: firebase, kazoo, special, next level,
     * download offers, login, both offer walls, referral, an optional cash card, video, rate, and
     * another optional cash card. Null offers are skipped. With both flags true, two separate cash
     * cards are added; with both false, none are. For example, if only kazooOffer and videoOffer
     * are set and referralFirst is true, the result is [kazooOffer, cash card, videoOffer].
     */
    public List<Offer> offerList(Context context, boolean referralFirst, boolean referralLast) {
        List<Offer> offers = new ArrayList<>();

        if (firebaseOffer != null) {
            offers.add(firebaseOffer);
        }

        if (kazooOffer != null) {
            offers.add(kazooOffer);
        }

        if (specialOffer != null) {
            offers.add(specialOffer);
        }

        if (nextLevel != null) {
            offers.add(nextLevel);
        }

        // Stamps DOWNLOAD_OFFER on every download offer. This changes the objects held in
        // downloadOffers itself, not copies.
        if(downloadOffers.size() > 0) {
            for (Offer offer : downloadOffers) {
                offer.setOfferType(Offer.DOWNLOAD_OFFER);
            }
            offers.addAll(downloadOffers);
        }


        // The type is stamped on the stored object, as with the download offers.
        if (loginOffer != null) {
            loginOffer.setOfferType(Offer.LOGIN_OFFER);
            offers.add(loginOffer);
        }

        if (offerwallOffer != null) {
            offers.add(offerwallOffer);
        }

        if (offerwallOffer2 != null) {
            offers.add(offerwallOffer2);
        }

        if (referralOffer != null) {
            offers.add(referralOffer);
        }

        // Placed after the server referral offer and before the video offer; referralCashOffer
        // builds a new Offer each time.
        if (referralFirst) {
            offers.add(referralCashOffer(context));
        }

        if (videoOffer != null) {
            offers.add(videoOffer);
        }

        // On every call, overwrites the stored rate offer's call-to-action with the localized
        // string and resets its type. This is one reason context is required.
        if (rateOffer != null) {
            rateOffer.setCta(context.getString(R.string.rate_our_app));
            rateOffer.setOfferType(Offer.RATE_OFFER);
            offers.add(rateOffer);
        }

        if (referralLast) {
            offers.add(referralCashOffer(context));
        }

        return offers;
    }

    /**
     * Splits on commas and trims the spaces around them. For example, "video, wall ,rate" gives
     * [video, wall, rate]. The result is fixed-size, so callers cannot add or remove items. A
     * missing order gives an empty list.
     */
    public List<String> getOffersOrder() {
        if (offersOrder == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(offersOrder.split("\\s*,\\s*"));
    }

    public int getPlayedGamesToReport() {
        return playedGamesToReport;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here has a read at the same position in the Parcel constructor. A new field
        // must be added at matching spots in both, or every later field is read from the wrong
        // bytes.
        dest.writeString(this.userLevel);
        dest.writeString(this.experiment);
        // writeTypedList stores no class names, so the constructor rebuilds every element with
        // Offer.CREATOR, whatever subclass was written.
        dest.writeTypedList(this.downloadOffers);
        dest.writeString(this.twitterMessage);
        dest.writeLong(this.userBalance);
        dest.writeString(this.messengerShareMessage);
        dest.writeString(this.messengerShareMessageAlter);
        dest.writeByte(this.showDailyBonus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPostitial ? (byte) 1 : (byte) 0);
        dest.writeInt(this.clicks);
        dest.writeByte(this.showReferralBonus ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.offerWallEurRevenue);
        dest.writeTypedList(this.ads);
        dest.writeString(this.messengerShareMessagePost2);
        dest.writeString(this.rateMessage);
        dest.writeString(this.messengerShareMessageInitial);
        // writeParcelable records the class name, and readParcelable uses it to pick the CREATOR,
        // so the subclass of each single offer survives the round trip.
        dest.writeParcelable(this.nextLevel, flags);
        dest.writeParcelable(this.offerwallOffer, flags);
        dest.writeParcelable(this.offerwallOffer2, flags);
        dest.writeString(this.messengerShareMessage2);
        dest.writeParcelable(this.rateOffer, flags);
        dest.writeTypedList(this.redeemOptions);
        dest.writeInt(this.videosWatched);
        dest.writeString(this.offerwallNetwork);
        dest.writeString(this.fbInviteMessage);
        dest.writeByte(this.showOtherOptions ? (byte) 1 : (byte) 0);
        dest.writeString(this.fbShareMessage);
        dest.writeString(this.countryCode);
        dest.writeString(this.affId);
        dest.writeString(this.message);
        dest.writeString(this.fbMessage);
        dest.writeString(this.messengerShareMessagePost);
        dest.writeParcelable(this.specialOffer, flags);
        dest.writeParcelable(this.videoOffer, flags);
        dest.writeParcelable(this.referralOffer, flags);
        dest.writeParcelable(this.kazooOffer, flags);
        dest.writeParcelable(this.loginOffer, flags);
        dest.writeParcelable(this.firebaseOffer, flags);
        dest.writeParcelable(this.lockScreenOffer, flags);
        dest.writeString(this.offersOrder);
        dest.writeInt(this.playedGames);
        // Written as a nested Parcelable; its own field order is set by WelcomePopup's
        // writeToParcel.
        dest.writeParcelable(this.welcomePopup, flags);
        dest.writeInt(this.playedGamesToReport);
        dest.writeInt(this.masteredGamesToReport);
        dest.writeString(this.redeemDisclaimer);
        dest.writeString(this.socialMediaOrder);
    }

    /**
     * Public no-argument constructor available to Gson when parsing, so the list and network
     * defaults above apply to parsed objects.
     */
    public UserDetails() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A list, string or offer
     * written as null comes back as null, even where a default exists.
     */
    protected UserDetails(Parcel in) {
        this.userLevel = in.readString();
        this.experiment = in.readString();
        // createTypedArrayList returns null if the list was written as null, which replaces the
        // empty-list default.
        this.downloadOffers = in.createTypedArrayList(Offer.CREATOR);
        this.twitterMessage = in.readString();
        this.userBalance = in.readLong();
        this.messengerShareMessage = in.readString();
        this.messengerShareMessageAlter = in.readString();
        this.showDailyBonus = in.readByte() != 0;
        this.showPostitial = in.readByte() != 0;
        this.clicks = in.readInt();
        this.showReferralBonus = in.readByte() != 0;
        this.offerWallEurRevenue = in.readFloat();
        this.ads = in.createTypedArrayList(UserAd.CREATOR);
        this.messengerShareMessagePost2 = in.readString();
        this.rateMessage = in.readString();
        this.messengerShareMessageInitial = in.readString();
        this.nextLevel = in.readParcelable(NextLevelOffer.class.getClassLoader());
        this.offerwallOffer = in.readParcelable(OfferWall.class.getClassLoader());
        this.offerwallOffer2 = in.readParcelable(OfferWall.class.getClassLoader());
        this.messengerShareMessage2 = in.readString();
        this.rateOffer = in.readParcelable(Offer.class.getClassLoader());
        this.redeemOptions = in.createTypedArrayList(RedeemOption.CREATOR);
        this.videosWatched = in.readInt();
        // May be null here if it was written as null; getOfferwallNetwork restores the default
        // when asked.
        this.offerwallNetwork = in.readString();
        this.fbInviteMessage = in.readString();
        this.showOtherOptions = in.readByte() != 0;
        this.fbShareMessage = in.readString();
        this.countryCode = in.readString();
        this.affId = in.readString();
        this.message = in.readString();
        this.fbMessage = in.readString();
        this.messengerShareMessagePost = in.readString();
        this.specialOffer = in.readParcelable(SpecialOffer.class.getClassLoader());
        this.videoOffer = in.readParcelable(VideoOffer.class.getClassLoader());
        this.referralOffer = in.readParcelable(ReferralOffer.class.getClassLoader());
        this.kazooOffer = in.readParcelable(KazooOffer.class.getClassLoader());
        this.loginOffer = in.readParcelable(Offer.class.getClassLoader());
        this.firebaseOffer = in.readParcelable(FirebaseOffer.class.getClassLoader());
        this.lockScreenOffer = in.readParcelable(Offer.class.getClassLoader());
        this.offersOrder = in.readString();
        this.playedGames = in.readInt();
        // Resolves the nested class through its own class loader and rebuilds it with
        // WelcomePopup.CREATOR.
        this.welcomePopup = in.readParcelable(WelcomePopup.class.getClassLoader());
        this.playedGamesToReport = in.readInt();
        this.masteredGamesToReport = in.readInt();
        this.redeemDisclaimer = in.readString();
        this.socialMediaOrder = in.readString();
    }

    /**
     * Parcel looks up this static field to rebuild UserDetails from its bytes; newArray supports
     * arrays of them.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel source) {
            return new UserDetails(source);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    public int getMasteredGamesToReport() {
        return masteredGamesToReport;
    }

    /**
     * Builds a card from localized strings and a bundled gift icon, with no server data. Its offer
     * type is not set here, unlike the rate and login offers.
     */
    private Offer referralCashOffer(Context context) {
        Offer offer = new Offer();
        offer.setFirstLine(context.getString(R.string.referral_cash_in_offer_line1));
        offer.setSecondLine(context.getString(R.string.referral_cash_in_offer_line2));
        offer.setThirdLine(context.getString(R.string.referral_cash_in_offer_line3));
        offer.setLocalIcon(R.drawable.gift);
        offer.setCta(context.getString(R.string.referral_cash_cta));
        return offer;
    }

    @SuppressWarnings("unused")
    private Offer facebookLikeOffer(Context context) {
        Offer offer = new Offer();
        offer.setFirstLine(context.getString(R.string.facebook_like_offer_line1));
        offer.setSecondLine(context.getString(R.string.facebook_like_offer_line2));
        offer.setThirdLine(context.getString(R.string.facebook_like_offer_line3));
        offer.setLocalIcon(R.drawable.like_button);
        offer.setCta(context.getString(R.string.facebook_like_offer_call_to_action));
        return offer;
    }
}
