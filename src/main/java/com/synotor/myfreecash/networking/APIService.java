/*
 * Declares the backend's HTTP endpoints for Retrofit, each a GET whose arguments become URL query
 * parameters and whose JSON reply is mapped into the model named in the Call type by the
 * converters APIManager registers. Nothing is sent until a caller executes or enqueues the
 * returned Call. Paths start with a slash, so Retrofit resolves them from the host root and drops
 * any path in the base URL.
 */
package com.synotor.myfreecash.networking;

import com.synotor.myfreecash.models.InitialDetails;
import com.synotor.myfreecash.models.ShareMessage;
import com.synotor.myfreecash.models.SimpleStatus;
import com.synotor.myfreecash.models.UserBalance;
import com.synotor.myfreecash.models.UserCredit;
import com.synotor.myfreecash.models.UserDetails;
import com.synotor.myfreecash.models.UserUpdate;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIService {

    @GET("/get_user_details")
    Call<UserDetails> userDetails(@Query("user_guid") String guid,
                                  @Query("version_code") String versionCode,
                                  @Query("version_name") String versionName,
                                  @Query("user_language") String userLanguage,
                                  @Query("package_name") String packageName,
                                  @Query("gaid") String gaid,
                                  @Query("v") String version);

    @GET("/get_new_link")
    Call<ShareMessage> getNewLink(@Query("user_guid") String userID,
                                  @Query("aff_id") String fbAffID,
                                  @Query("package_name") String packageName);

    /**
     * Same identity and version keys as userDetails minus gaid, answered with InitialDetails.
     */
    @GET("/get_initial_details")
    Call<InitialDetails> initialDetails(@Query("user_guid") String guid,
                                        @Query("version_code") String code,
                                        @Query("version_name") String name,
                                        @Query("user_language") String language,
                                        @Query("package_name") String packageName,
                                        @Query("v") String v);

    /**
     * Booleans go out as the text true or false, for example hasclicked=true.
     */
    @GET("/get_user_balance")
    Call<UserBalance> userBalance(@Query("user_guid") String guid,
                                  @Query("hasclicked") boolean clickedOffers,
                                  @Query("gaid") String adId,
                                  @Query("version_code") String code,
                                  @Query("version_name") String name,
                                  @Query("package_name") String packageName,
                                  @Query("user_language") String language,
                                  @Query("v") String v);

    /**
     * Same endpoint and keys as the overload above plus an alarm flag; Java picks the overload by
     * argument count.
     */
    @GET("/get_user_balance")
    Call<UserBalance> userBalance(@Query("user_guid") String guid,
                                  @Query("hasclicked") boolean clickedOffers,
                                  @Query("gaid") String adId,
                                  @Query("version_code") String code,
                                  @Query("version_name") String name,
                                  @Query("package_name") String packageName,
                                  @Query("user_language") String language,
                                  @Query("v") String v,
                                  @Query("alarm") boolean alarm);

    /**
     * Every argument is a String mapped to its own query key by position, so swapping arguments at
     * a call site compiles but sends values under the wrong keys.
     */
    @GET("/update_user")
    Call<UserUpdate> updateUser(@Query("user_guid") String userID,
                                @Query("referral_code") String referralCode,
                                @Query("email") String email,
                                @Query("facebook_id") String fbAffID,
                                @Query("version_code") String versionCode,
                                @Query("gaid") String adID,
                                @Query("firebase_instance_id") String firebaseID);

    @GET("/redeem_referral")
    Call<SimpleStatus> redeemCode(@Query("user_guid") String userGuid,
                                  @Query("referral_code") String referralCode);

    /**
     * amount is an int while balance is a String; both end up as text in the query.
     */
    @GET("/redeeming_request")
    Call<SimpleStatus> redeemRequest(@Query("user_guid") String user_guid,
                                     @Query("balance") String balance,
                                     @Query("type") String type,
                                     @Query("email") String email,
                                     @Query("full_address") String address,
                                     @Query("full_name") String fullName,
                                     @Query("amount") int amount,
                                     @Query("paypal_account") String paypal);

    /**
     * Both credit overloads hit the same path with different keys: this one sends user_guid and
     * package_name, the next one sends aff_id and no user id.
     */
    @GET("/credit")
    Call<UserCredit> credit(@Query("user_guid") String uid,
                            @Query("type") String type,
                            @Query("package_name") String packageName,
                            @Query("app") String appName);

    @GET("/credit")
    Call<UserCredit> credit(@Query("type") String type,
                            @Query("app") String app,
                            @Query("aff_id") String id);

    @GET("/sgpr")
    Call<SimpleStatus> sendReferrer(@Query("gaid") String Gaid,
                            @Query("referral") String referral,
                            @Query("h_g") String hg);


    /**
     * Call<Void> discards the response body, so the caller sees only the HTTP status.
     */
    @GET("/track_click")
    Call<Void> trackClick(@Query("user_guid") String uid,
                            @Query("type") String type,
                            @Query("package_name") String packageName);


}
