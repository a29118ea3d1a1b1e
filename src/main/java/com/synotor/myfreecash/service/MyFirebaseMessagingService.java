/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token that differs from the cached
 * Firebase id is sent to the backend through updateUser. Each data message is turned into a model
 * by passing its data map through Gson. A notification_type of open_webview_notification goes to
 * FirebaseNotificationReceiver. Any other message is treated as a balance update: it is cached
 * under NEW_BALANCE_KEY, then either applied to the running UI or shown through AlarmReceiver as a
 * notification.
 */
package com.synotor.myfreecash.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.AppError;
import com.synotor.myfreecash.models.BalanceNotification;
import com.synotor.myfreecash.models.FirebaseNotification;
import com.synotor.myfreecash.models.UserUpdate;
import com.synotor.myfreecash.networking.APIManager;
import com.synotor.myfreecash.networking.SimpleAPICallback;
import com.synotor.myfreecash.receiver.AlarmReceiver;
import com.synotor.myfreecash.receiver.FirebaseNotificationReceiver;
import com.synotor.myfreecash.ui.activity.BaseActivity;
import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.utils.AppCache;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import retrofit2.Call;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String NEW_BALANCE_KEY = "new_balance";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        AppCache.instantiate(this);
        if (AppCache.isLog())
            Log.d(AppCache.TAG, "Refreshed token received");
        // A null token or one equal to the cached id causes no backend call, so an unchanged token
        // is never uploaded again.
        if (token != null && !token.equals(AppCache.defaultCache().getFirebaseId())) {
            AppCache.instantiate(this);
            sendRegistrationToMyServer(token);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppCache.instantiate(this);
        if (AppCache.isLog())
            Log.d(AppCache.TAG, "onMessageReceived: " + remoteMessage.getData().get("message"));
        Gson gson = new Gson();
        // Calling equalsIgnoreCase on the literal allows a missing key, because a null argument
        // simply yields false.
        if ("open_webview_notification".equalsIgnoreCase(remoteMessage.getData().get("notification_type"))) {
            // Serialising the string map to JSON and parsing it back fills the model's fields from
            // matching keys, with no per-key lookups.
            FirebaseNotification firebaseNotification = gson.fromJson(gson.toJson(remoteMessage.getData()), FirebaseNotification.class);
            FirebaseNotificationReceiver.createNotification(firebaseNotification, this);
            return;
        }

        // The balance payload is cached before either branch runs, so it is stored whether the UI
        // is updated or a notification is shown.
        BalanceNotification balanceNotification = gson.fromJson(gson.toJson(remoteMessage.getData()),
                BalanceNotification.class);
        AppCache.instantiate(this);
        AppCache.defaultCache().cacheObject(balanceNotification, NEW_BALANCE_KEY);
        // App in foreground with loaded user details: update the balance in place instead of notifying
        if (BaseActivity.isAppInForeground && MainActivity.userDetails != null) {
            AppCache.defaultCache().setCurrentBalance(balanceNotification.getNewBalance());
            makeToast(this, getResources().getString(R.string.congratulations_balance_update), Toast.LENGTH_LONG);
            if (MainActivity.userDetails != null)
                MainActivity.userDetails.setUserBalance(balanceNotification.getNewBalance());
        } else {
            // Title, message, new balance and the show-balance and sticky flags are passed through
            // from the payload unchanged.
            AlarmReceiver.createNotification(this, balanceNotification.getTitle(),
                    balanceNotification.getMessage(),
                    balanceNotification.getNewBalance(),
                    balanceNotification.isShowBalance(),
                    balanceNotification.isSticky());
        }
    }

    /**
     * Updates the balance view and shows the toast on the main thread.
     */
    private void makeToast(Context context, String message, int duration) {
        // FCM delivers messages off the main thread, so the view update and the toast are posted
        // to the main looper.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.coinBalanceView.setText(MainActivity.userDetails.getUserBalance() + "");
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    /**
     * Sends the new FCM token to the backend.
     *
     * @param token The new token.
     */
    private void sendRegistrationToMyServer(String token) {
        // Only the token is sent; the five nulls fill the other updateUser parameters.
        Call<UserUpdate> call = APIManager.sharedInstance().service().updateUser(AppCache.defaultCache().getUserGuid(), null, null,
                null, null, null, token);
        call.enqueue(new SimpleAPICallback<UserUpdate>() {
            @Override
            public void onSuccess(UserUpdate response) {
                if (AppCache.isLog())
                    Log.d(AppCache.TAG, "Refreshed token was updated");
            }

            // Errors are ignored, so a failed upload is not retried here, and the next token
            // refresh will try again.
            @Override
            public void onError(AppError error) {
            }
        });
    }
}
