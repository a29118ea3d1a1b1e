/*
 * Keeps app-wide state in one private SharedPreferences file, reached through a lazily created
 * singleton: instantiate(Context) must run before defaultCache(), which otherwise throws. Most
 * methods are typed getters and setters over fixed keys. Several read a value and then write a new
 * one, so a single call both answers and moves forward a one-shot flag, a counter or a toggle.
 * Revenue updates store the new, higher total and, only when analytics consent is stored as true,
 * report the difference as a purchase to the Facebook and Firebase loggers created in the
 * constructor. Generic helpers store strings, string sets and Gson-serialized objects under keys
 * the caller supplies.
 */
package com.synotor.myfreecash.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.synotor.myfreecash.models.UserBalance;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AppCache {

    /**
     * Starts false on each process start and becomes true only through setV2CpcUser, which also
     * persists "is_v2_cpc_user"; this class never reads that key back into the field.
     */
    public static boolean isV2CpcUser;
    /**
     * Used only as the name of the SharedPreferences file, not for any package lookup.
     */
    private static final String packageName = "com.moregames.makemoney";
    private static AppCache instance;
    private AppEventsLogger logger;
    private FirebaseAnalytics firebaseLogger;
    /**
     * The one preferences file that every accessor in this class reads and writes.
     */
    private SharedPreferences keyValues ;
    /**
     * Public so other code can use the same key; isConsentForAnalyticsSet checks only whether the
     * key is present, which separates "never answered" from an explicit false.
     */
    public static final String KEY_SR_IS_CONSENT_FOR_ANALYTICS = "sr_is_consent_for_analytics";

    /**
     * Initializes the Facebook SDK with the application context only if it is not already running,
     * and does so before the AppEventsLogger is created; the revenue-update methods depend on both
     * loggers built here.
     */
    private AppCache(Context context){
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        logger = AppEventsLogger.newLogger(context);
        firebaseLogger = FirebaseAnalytics.getInstance(context);
        keyValues = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);

    }

    /**
     * Not synchronized: the first call creates the instance, and later calls, even with a
     * different Context, are ignored.
     */
    public static void instantiate(Context context){
        if(instance ==null){
            instance = new AppCache(context);
        }
    }

    public static AppCache defaultCache(){
        if (instance==null){
            throw new IllegalStateException("Call instantiate first");
        }
        return instance;
    }

    public boolean getVideoNotificationAllowed(){
        return keyValues.getBoolean("social_rewards_should_send_notifications_for_new_video", true);
    }

    public void setVideoNotificationAllowed( boolean value ){
       keyValues.edit().putBoolean("social_rewards_should_send_notifications_for_new_video", value).apply();

    }
    public String getFirebaseId(){
        return keyValues.getString("social_rewards_firebase_instance_id", null);
    }

    public void setFirebaseId(String value){
        keyValues.edit().putString("social_rewards_firebase_instance_id", value).apply();
    }

    /**
     * Set once, when the class initializes, from isLog(), which returns false.
     */
    private static boolean LOG = isLog();

    public static String TAG = "my_wallet";

    public String getGaid(){
        return keyValues.getString( "social_rewards_user_gaid", null );
    }

    public void setGaid(String value){
        keyValues.edit().putString( "social_rewards_user_gaid", value ).apply();
    }

    /**
     * Read, increment and write are separate steps, so two threads racing can lose a count; the
     * pre-increment stores the old value plus one, for example 0 becomes 1.
     */
    public void countClicksOnShare(){
        int counter = getCountClicksOnShare();
        keyValues.edit().putInt("count_clicks_on_share", ++counter).apply();
    }
    public int getCountClicksOnShare(){
        return keyValues.getInt("count_clicks_on_share", 0);
    }

    public void setReferralOfferAvail(boolean value){
        keyValues.edit().putBoolean( "is_referral_offer_available", value ).apply();
    }

    /**
     * The default true means the very first call returns true and then stores false, so every
     * later call returns false; callers must keep the answer rather than ask again.
     */
    public boolean isNewUser(){
        boolean result = keyValues.getBoolean("is_new_user", true);
        keyValues.edit().putBoolean("is_new_user", false).apply();
        return result;
    }

    // Returns false only on the first call, then the flag stays set
    public boolean isWelcomed() {
        boolean result = keyValues.getBoolean("isWelcomed", false);
        keyValues.edit().putBoolean("isWelcomed", true).apply();
        return result;
    }

    // Creates and stores a random guid on first use
    public String getUserGuid() {
        String guid = keyValues.getString("internal_user_guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            keyValues.edit().putString("internal_user_guid", guid).apply();
        }
        return guid;
    }

    /**
     * Overwrites the stored guid, so getUserGuid afterwards returns this value instead of
     * generating one.
     */
    public void setUserGuid(String guid) {
        keyValues.edit().putString("internal_user_guid", guid).apply();
    }

    public void setReferrer( String referer ){
        keyValues.edit().putString("internal_referrer", referer).apply();
    }

    /**
     * Returns the previous level, or "" when none was stored, and writes only when the level
     * changes; level must not be null because equals is called on it.
     */
    public String setNewUserLevel(String level) {
        String oldLevel = keyValues.getString( "current_user_level", "" );
        if (!level.equals(oldLevel)) {
            keyValues.edit().putString( "current_user_level", level ).apply();
        }
        return oldLevel;
    }

    public boolean hasUserSharedFirstTime() {
        return keyValues.getBoolean( "user_shared_something_first_time", false );
    }

    public void setUserSharedFirstTime() {
        keyValues.edit().putBoolean( "user_shared_something_first_time", true ).apply();
    }

    public boolean didFacebookStoreFirstTimeSetup() {
        return keyValues.getBoolean( "facebook_first_time_setup_was_stored", false );
    }

    public void setFacebookStoreFirstTimeSetup() {
        keyValues.edit().putBoolean( "facebook_first_time_setup_was_stored", true ).apply();
    }

    public void setFacebookLikeOfferFalse() {
        keyValues.edit().putBoolean( "show_facebook_like_offer", false ).apply();
    }

    /**
     * Defaults to true, so the offer shows until setFacebookLikeOfferFalse stores false.
     */
    public boolean showFacebookLikeOffer() {
        return keyValues.getBoolean( "show_facebook_like_offer", true );
    }

    /**
     * switch the value every time
     */
    public boolean showAlternateMessage() {
        // The first call reads false, stores true and returns false; the next reads true, stores
        // false and returns true; later calls keep alternating.
        boolean hadShownTheMessage = keyValues.getBoolean( "show_alternate_messenger_message", false );
        keyValues.edit().putBoolean( "show_alternate_messenger_message", !hadShownTheMessage ).apply();
        return hadShownTheMessage;
    }

    public Set<String> getSeenOffer() {
        // SharedPreferences forbids modifying the returned set, so callers should treat it as
        // read-only.
        return keyValues.getStringSet("seen_offers_package_names", new HashSet<String>());
    }

    public void setSeenOffer(String id) {
        // Copies the set first, because the instance returned by getStringSet must not be mutated,
        // and putting that same instance back may not be saved as a change.
        Set<String> set = new HashSet<>(keyValues.getStringSet("seen_offers_package_names", new HashSet<String>()));
        if (set.contains(id)) {
            return;
        }

        set.add(id);

        keyValues.edit().putStringSet("seen_offers_package_names", set).apply();
    }

    public void resetSharedOffer() {
        // commit writes synchronously, unlike the apply calls used elsewhere.
        keyValues.edit().putStringSet("shared_offers_package_names", new HashSet<String>()).commit();
    }

    public Set<String> getSharedOffer() {
        return keyValues.getStringSet("shared_offers_package_names", new HashSet<String>());
    }

    public void setSharedOffer(String id) {
        Set<String> set = new HashSet<>(keyValues.getStringSet("shared_offers_package_names", new HashSet<String>()));
        if (set.contains(id)) {
            return;
        }

        set.add(id);

        keyValues.edit().putStringSet("shared_offers_package_names", set).commit();
    }

    /**
     * Returns false once the popup has been shown 8 times for this id.
     */
    public boolean showSharePopup(String id) {
        // Each id has its own counter key; the first eight calls return true and raise the count
        // to 8, after which the count stays at 8 and every call returns false.
        int timesShown = keyValues.getInt("count_show_popup_" + id, 0);
        if (timesShown >= 8) {
            return false;
        }
        keyValues.edit().putInt("count_show_popup_" + id, timesShown + 1).apply();
        return true;
    }

    public boolean isReferralBonusGiven() {

        return keyValues.getBoolean( "is_referral_bonus_given", false );
    }

    public void setReferralBonusGiven(boolean given) {
        keyValues.edit().putBoolean( "is_referral_bonus_given", given ).apply();
    }

    /**
     * A stored "bonus given" overrides the show flag, so the bonus is never offered again once
     * given.
     */
    public boolean isShowReferralBonus() {
        if (isReferralBonusGiven()) {
            return false;
        }
        return keyValues.getBoolean( "show_referral_bonus", false );
    }

    public void setShowReferralBonus(boolean shown) {
        keyValues.edit().putBoolean( "show_referral_bonus", shown ).apply();
    }

    public boolean resetPostMessengerPopup() {
        // Stores 1, not 0, so after a reset showPostMessengerPopup allows only two more shows
        // (1→2, 2→3) before it returns false; this method always returns true.
        keyValues.edit().putInt( "show_post_messenger_popup", 1 ).apply();
        return true;
    }

    /**
     * Returns false once the popup has been shown 3 times.
     */
    public boolean showPostMessengerPopup() {
        // Starting from no stored value, calls return true for counts 0, 1 and 2 and false from
        // then on.
        int timesShown = keyValues.getInt("show_post_messenger_popup", 0);
        if (timesShown >= 3) {
            return false;
        }
        keyValues.edit().putInt("show_post_messenger_popup", timesShown + 1).apply();
        return true;
    }

    /**
     * Returns false once the audio has been played 4 times.
     */
    public boolean playAudioForMessengerImages() {
        // Same capped counter, here allowing four plays.
        int audioPlayed = keyValues.getInt("play_audio_post_messenger_popup", 0);
        if (audioPlayed >= 4) {
            return false;
        }
        keyValues.edit().putInt("play_audio_post_messenger_popup", audioPlayed + 1).apply();
        return true;
    }

    /**
     * Returns true and stores the new value only when a positive balance is already stored and the
     * current one is higher; with nothing stored (0) it returns false and writes nothing, so
     * setCurrentBalance must seed the first value.
     */
    public boolean isNewBalance(Context context, long currentBalance) {

        long storedBalance = keyValues.getLong("social_rewards_current_balance", 0);
        if ( currentBalance>storedBalance && storedBalance>0 ) {

            setCurrentBalance(currentBalance);
            return true;
        }
        return false;
    }

    public long getCurrentBalance() {
        return keyValues.getLong("social_rewards_current_balance", 0);
    }

    public long setCurrentBalance(long newBalance){

        // Using newBalance as the default makes the very first call return 0. With 100 stored,
        // setting 150 returns 50, while setting 80 stores 80 and returns 0.
        long existBalance = keyValues.getLong("social_rewards_current_balance", newBalance);
        keyValues.edit().putLong("social_rewards_current_balance", newBalance).apply();
        if (newBalance > existBalance) {
            return newBalance - existBalance;
        }
        return 0;
    }

    /**
     * Forwards a higher offer wall total to updateOfferWallRevenue, which stores it and may report
     * the increase, and a higher video total to updateVideoRevenue, which only stores it.
     */
    public void handleNewBalance(UserBalance userBalance, final Context context){
        AppCache.defaultCache().getCurrentClicks();
        float currentOfferWallRev = getCurrentOfferWallRevenue();
        if( userBalance.getOfferWallRevenue() > currentOfferWallRev ){
            updateOfferWallRevenue(context, currentOfferWallRev, userBalance.getOfferWallRevenue());
        }

        float currentVideoRev = getCurrentVideoRevenue();
        if( userBalance.getVideoRevenue() > currentVideoRev ){
            updateVideoRevenue( userBalance.getVideoRevenue());
        }
    }

    public void setDidTapOnOffers() {
        keyValues.edit().putBoolean("did.tap.on.offers", true).apply();
    }

    public boolean didTapOnOffers() {
        return keyValues.getBoolean("did.tap.on.offers", false);
    }

    public void setIsFirstTimeOpened() {
        keyValues.edit().putBoolean( "isFirstOpen", false ).apply();
    }

    public boolean isFirstOpened() {
        return keyValues.getBoolean( "isFirstOpen", true );
    }

    /**
     * Returns true exactly once, writing false on that call; afterwards it returns false.
     */
    public boolean isFirstTimeBalance() {
        boolean isMessageShownBefore = keyValues.getBoolean("is_first_time_balance", true);
        if (isMessageShownBefore) {
            keyValues.edit().putBoolean("is_first_time_balance", false).apply();
        }

        return isMessageShownBefore;
    }

    public void addRateOfferApps(String id) {
        Set <String> set = new HashSet<>();
        // Copied before adding for the same reason as in setSeenOffer, but here the set is
        // rewritten even when the id is already present.
        set = new HashSet<>(keyValues.getStringSet("clicked_rateoffer_apps", set));
        set.add( id );
        keyValues.edit().putStringSet("clicked_rateoffer_apps", set).apply();
    }

    /**
     * Decides by whether getPackageInfo throws NameNotFoundException; the parameter hides the
     * static packageName field.
     */
    public boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Two separate edits, each applied asynchronously; the stored time is what timeToNextVideo
     * measures from.
     */
    public void videoWatched() {
        keyValues.edit().putBoolean("video_watched", true).apply();
        keyValues.edit().putLong("social_rewards_last_video_time", System.currentTimeMillis()).apply();
    }

    /**
     * Remaining wait is the timeout minus the time elapsed, floored at 0. For example, with a
     * 60000 ms timeout and a video watched 45000 ms ago it returns 15000; when nothing was
     * watched, the stored 0 makes the elapsed time huge and the result is 0.
     */
    public long timeToNextVideo(long videoTimeout) {
        long videoTime = keyValues.getLong("social_rewards_last_video_time", 0);
        long currentTime = System.currentTimeMillis();
        long timeToWaitFurtherMillis = videoTimeout - (currentTime - videoTime);
        return timeToWaitFurtherMillis >= 0 ? timeToWaitFurtherMillis : 0;
    }

    public long getLastTimeVideo(){
        return keyValues.getLong("social_rewards_last_video_time", 0);
    }

    public int getCurrentClicks(){
        return keyValues.getInt("sr_user_stored_clicks", 0);
    }

    public float getCurrentCpiRev(){
        return keyValues.getFloat("sr_user_stored_cpi_rev", 0);
    }

    /**
     * Does nothing unless the new total is higher. For example, with 1.5 stored and 2.0 arriving,
     * it stores 2.0 and reports 0.5 USD. The total is stored even without consent, so that
     * increase is never reported later.
     */
    public void updateOfferWallRevenue( Context context, float currentOfferWallRev, float newOfferWallRev ){
        if( currentOfferWallRev >= newOfferWallRev ){
            return;
        }
        keyValues.edit().putFloat("sr_user_stored_offer_wall_rev", newOfferWallRev ).apply();
        // The float difference is widened to double before BigDecimal.valueOf, so float rounding
        // in the subtraction carries into the reported amount.
        double amount = newOfferWallRev - currentOfferWallRev;

        boolean isConsent = isConsentForAnalytics();
        if( isConsent ) {
            logger.logPurchase( BigDecimal.valueOf( amount ), Currency.getInstance( "USD" ) );
            Bundle params = new Bundle();
            params.putString( "fb_currency", "USD" );
            params.putDouble( "valueToSum", amount );
            firebaseLogger.logEvent( "purchase", params );
        }
    }

    /**
     * Same flow as updateOfferWallRevenue but in EUR under its own key, and it logs both totals
     * and the amount through MainActivity.Log first.
     */
    public void updateOfferWallEurRevenue( Context context, float currentOfferWallRev, float newOfferWallRev ){

        MainActivity.Log.i(TAG, "fblogger: currentOfferWallRev:" + currentOfferWallRev);
        MainActivity.Log.i(TAG, "fblogger: newOfferWallRev:" + newOfferWallRev);

        if( currentOfferWallRev >= newOfferWallRev ){
            return;
        }
        keyValues.edit().putFloat("sr_user_stored_offer_wall_eur_rev", newOfferWallRev ).apply();
        double amount = newOfferWallRev - currentOfferWallRev;

        MainActivity.Log.i(TAG, "fblogger: logging purcahse with amount:"+amount);

        boolean isConsent = isConsentForAnalytics();
        if( isConsent ) {
            logger.logPurchase( BigDecimal.valueOf( amount ), Currency.getInstance( "EUR" ) );
            Bundle params = new Bundle();
            params.putString( "fb_currency", "EUR" );
            params.putDouble( "valueToSum", amount );
            firebaseLogger.logEvent( "purchase", params );
        }
    }

    public float getCurrentOfferWallRevenue(){
        return keyValues.getFloat("sr_user_stored_offer_wall_rev", 0);
    }

    public float getCurrentOfferWallEurRevenue(){
        return keyValues.getFloat("sr_user_stored_offer_wall_eur_rev", 0);
    }

    public boolean didWatchVideo(){
        return keyValues.getBoolean("video_watched", false);
    }

    public void updateVideoRevenue( float newVideoRev ) {
        float currentVideoRev = getCurrentVideoRevenue();
        // Uses > rather than >=, so an equal value passes and is written again; only a decrease is
        // ignored.
        if( currentVideoRev > newVideoRev ){
            return;
        }
        keyValues.edit().putFloat("sr_user_stored_video_rev", newVideoRev ).apply();
    }

    public float getCurrentVideoRevenue(){
        return keyValues.getFloat("sr_user_stored_video_rev", 0);
    }

    /**
     * Returns the count as it was before this call and stores it plus one, so the first call
     * returns 0 and the second returns 1.
     */
    public int getConfirmExitTime(){
        int counter = keyValues.getInt("sr_confirm_exit_show_offerwall", 0);
        keyValues.edit().putInt("sr_confirm_exit_show_offerwall", counter+1).apply();
        return counter;
    }

    public void setFireBaseOfferAvail(boolean value){
        keyValues.edit().putBoolean( "is_fire_base_offer_available", value ).apply();
    }

    public boolean isReferralOfferAvailable(){
        return keyValues.getBoolean( "is_referral_offer_available", false );
    }

    public boolean isFireBaseOfferAvailable(){
        return keyValues.getBoolean( "is_fire_base_offer_available", false );
    }

    public void setV2CpcUser(){
        AppCache.isV2CpcUser = true;

        // commit makes the flag persist synchronously before the method returns.
        keyValues.edit().putBoolean( "is_v2_cpc_user", true ).commit();
    }



    public boolean isConsentForAnalyticsSet(){
        return keyValues.contains( KEY_SR_IS_CONSENT_FOR_ANALYTICS );
    }


    public boolean isConsentForAnalytics(){

        // An unset key reads as no consent, which blocks the purchase reporting in both
        // revenue-update methods.
        return keyValues.getBoolean( KEY_SR_IS_CONSENT_FOR_ANALYTICS, false );
    }

    public void setNoConsentForAnalytics(){
        keyValues.edit().putBoolean( KEY_SR_IS_CONSENT_FOR_ANALYTICS, false ).apply();
    }

    public void setConsentForAnalytics(){
        keyValues.edit().putBoolean( KEY_SR_IS_CONSENT_FOR_ANALYTICS, true ).apply();
    }


    public boolean isConsentForPersonalizedAds(){
        return keyValues.getBoolean( "sr_is_consent_for_personalized_ads", false );
    }

    public void setConsentForPersonalizedAds( boolean isPersonalized ){
        keyValues.edit().putBoolean( "sr_is_consent_for_personalized_ads", isPersonalized ).apply();
    }

    public void setCompletedGDPR(   ){
        keyValues.edit().putBoolean( "sr_is_completed_gdpr", true ).apply();
    }

    public boolean getCompletedGDPR(   ){
        return keyValues.getBoolean( "sr_is_completed_gdpr", false );
    }

    /**
     * @param currentLevel - текущий уровень пользователя
     * @return - если текущий уровень больше старого, то сохраняет его. В противном случае ничего не делает.
     * Возвращает старый прошлый уровень.
     */
    public int getLastReportedFbLevel( int currentLevel ) {

        // For example, with 3 stored, a call with 5 stores 5 and returns 3, while a call with 2
        // returns 3 and leaves it unchanged.
        int lastLevel = keyValues.getInt( "sr_last_reported_fb_level", 0 );
        if( currentLevel > lastLevel ){
            keyValues.edit().putInt( "sr_last_reported_fb_level", currentLevel ).apply();
        }

        return lastLevel;
    }

    /**
     * Если не было вызвано ранее с указанным значением, то выозвращает false и записывает значение.
     * Иначе возвращает true
     */
    public boolean hasReportedFyberAction( String value ) {

        // Each distinct value gets its own key, so the first call for "x" returns false and marks
        // it, and every later call for "x" returns true.
        String key = "sr_has_reported_"+value;
        boolean hasBeenReportedPreviously = keyValues.getBoolean( key, false );
        if( !hasBeenReportedPreviously ){
            keyValues.edit().putBoolean( key, true ).apply();
        }
        return hasBeenReportedPreviously;
    }


    public void setStringValueForKey(String value, String key) {
        keyValues.edit().putString(key, value).apply();
    }

    public void removeValueForKey(String key) {
        keyValues.edit().remove(key).apply();
    }

    public String stringValueForKey(String key) {
        return keyValues.getString(key, null);
    }

    public void setStringSetForKey(Set<String> set, String key) {
        keyValues.edit().putStringSet(key, set).apply();
    }

    /**
     * Copies the stored set into a new list; the order is whatever the set yields, and a missing
     * key gives an empty list.
     */
    public List<String> stringSetValueForKey(String key) {
        Set<String> setFromPreferences = keyValues.getStringSet(key, new HashSet<>());
        return new ArrayList<>(setFromPreferences);
    }

    /**
     * Passing null removes the key, so objectForKey then returns null instead of stale JSON.
     */
    public <T>  void cacheObject( T object, String key ){
        if( object==null ){
            keyValues.edit().remove( key ).apply();
        } else {
            String json = new Gson().toJson( object );
            keyValues.edit().putString( key, json ).apply();
        }
    }

    /**
     * Returns null when the key is missing; Gson throws if the stored string is not valid JSON for
     * the given type.
     */
    public <T>  T objectForKey( String key, Class<T> type ){
        String json = keyValues.getString( key, null );
        if( json!=null ){

            return new Gson().fromJson( json, type );
        }
        return null;
    }

    /**
     * Always returns false, which is the only value LOG ever gets.
     */
    public static boolean isLog(){

        return false;
    }

}
