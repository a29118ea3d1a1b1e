/*
 * Common base for the app's screens. It binds the shared toolbar views, fills the coin balance
 * from a UserDetails extra, wires the back button to finish, and sets a title from
 * getActionBarTitle, which subclasses override. Subclasses must call setContentView before
 * super.onCreate so the bindings find their views. It also keeps a static flag of whether an
 * activity is resumed and registers one process-wide observer that schedules a notification when
 * the app stops. Its helpers show either a no-internet alert or a generic error dialog for an
 * AppError.
 */
package com.synotor.myfreecash.ui.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.SocialRewardsApp;
import com.synotor.myfreecash.models.AppError;
import com.synotor.myfreecash.models.UserDetails;
import com.synotor.myfreecash.ui.dialogs.GenericDialogFramgent;
import com.synotor.myfreecash.utils.AppCache;

public class BaseActivity extends AppCompatActivity implements LifecycleOwner {
    /**
     * Written by every subclass in onResume and onPause, so it holds the result of the most recent
     * of those calls across all activities.
     */
    public static boolean isAppInForeground;
    /**
     * Intent extra key under which callers pass a UserDetails parcel.
     */
    public static final String USER_DETAILS = "com.rewards.userDetails";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.back_button)
    protected ImageView backButton;

    @BindView(R.id.action_bar_title)
    TextView actionBarTitle;

    @BindView(R.id.balance_text_view)
    public TextView coinBalance;

    protected UserDetails userDetails;

    @Override
    protected void onResume() {
        super.onResume();
        isAppInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppInForeground = false;
    }

    // Instance state is deliberately not saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(PROCESS_OBSERVER);

        // Without the extra, userDetails stays null and the balance view keeps its layout text.
        // With it, a balance of 1250 is shown as 1250.
        userDetails = getIntent().getParcelableExtra(USER_DETAILS);
        if (userDetails != null) {
            coinBalance.setText(String.format("%d", userDetails.getUserBalance()));
        }

        if (backButton != null) {
            backButton.setOnClickListener(view -> finish());
        }

        // The default getActionBarTitle returns an empty string, so the title is set only when a
        // subclass supplies one.
        if (actionBarTitle != null && !TextUtils.isEmpty(getActionBarTitle())) {
            actionBarTitle.setText(getActionBarTitle());
        }
    }

    // Schedules a notification whenever the whole app goes to the background. One instance for
    // all activities, so that adding it again changes nothing.
    private static final CustomObserver PROCESS_OBSERVER = new CustomObserver();

    private static class CustomObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        protected void scheduleNotification() {
            // Runs on the process lifecycle's ON_STOP, not on any single activity's stop.
            SocialRewardsApp.getInstance().scheduleNotification();
        }
    }

    protected AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    protected void handleAPIError(AppError er) {
        // A no-internet error offers to open the wireless settings. Any other error goes to the
        // generic message dialog, and its stack trace is logged.
        if (er.isNoInternetConnectionError()) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle(R.string.no_internet_connection_title)
                    .setMessage(R.string.no_internet_connection_message)
                    .setPositiveButton(getString(R.string.check_now), (dialogInterface, i) -> {
                        if (dialogInterface != null || !isFinishing()) {
                            dialogInterface.dismiss();
                        }
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    })
                    .setNegativeButton(getString(R.string.maybe_later), (dialogInterface, i) -> {
                        if (dialogInterface != null || !isFinishing()) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();

            // Skipped while the activity is finishing, since its window is going away.
            if (!isFinishing()) {
                alert.show();
            }
        } else {
            showTryAgainLater(er.getStackTrace());
        }
    }

    protected void showTryAgainLater(String stackTrace) {
        // Concatenating with an empty string turns a null trace into the text null, so Log.w
        // always gets a non-null message.
        Log.w(AppCache.TAG, "" + stackTrace);
        String message = getResources().getString(R.string.something_wrong);
        getMessageDialog(message);
    }

    protected void getMessageDialog(String message) {
        // show commits a fragment transaction, which throws IllegalStateException when the manager
        // will not accept it, for example after state was saved. The dialog is then dropped and
        // only the trace is printed.
        try {
            new GenericDialogFramgent.Builder()
                    .message(message)
                    .build()
                    .show(getFragmentManager(), null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Override point for subclasses; onCreate reads the value to decide whether to set a title.
     */
    protected String getActionBarTitle() {
        return "";
    }
}
