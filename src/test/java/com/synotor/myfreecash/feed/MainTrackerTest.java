/*
 * Checks, under Robolectric, that MainPresenter with MainTracker turns the played and mastered
 * counts of each loaded UserDetails into milestone events, tracks each milestone once and holds
 * them until the Tenjin SDK is set on AppTracking. Events are observed as log entries under the
 * Tenjin tag.
 */
package com.synotor.myfreecash.feed;

import com.google.gson.Gson;
import com.synotor.myfreecash.models.UserDetails;
import com.synotor.myfreecash.trackers.AppTracking;
import com.synotor.myfreecash.trackers.TrackingPreferences;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainTrackerTest {

    private static UserDetails details(int played, int mastered) {
        // Builds details from just the two counts as JSON, e.g. (5, 1) gives
        // {"played_games_to_report":5,"mastered_games":1}.
        return new Gson().fromJson("{\"played_games_to_report\":" + played + ",\"mastered_games\":" + mastered + "}", UserDetails.class);
    }

    private static List<String> tracked() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tenjin")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void milestonesOnAThresholdAreTrackedOnceEachAndQueuedUntilTheSdkIsSet() {
        AppTracking tracking = new AppTracking();
        MainPresenter presenter = new MainPresenter(new MainTracker(new TrackingPreferences(RuntimeEnvironment.getApplication()), tracking));

        presenter.onUserDetailsLoaded(details(5, 1));
        presenter.onUserDetailsLoaded(details(5, 1));
        presenter.onUserDetailsLoaded(details(7, 0));
        assertEquals(0, tracked().size());

        tracking.setTenjinSDK(TenjinSDK.getInstance(RuntimeEnvironment.getApplication(), "key"));
        // The repeated (5, 1) load adds nothing and (7, 0) adds no event, so only two queued
        // events come out once the SDK is set.
        assertEquals(Arrays.asList("event played_5_games", "event mastered_1_games"), tracked());

        presenter.onUserDetailsLoaded(details(8, 3));
        presenter.onUserDetailsLoaded(details(8, 4));
        // The second load with 8 played adds nothing again, and 4 mastered brings no new event.
        assertEquals(Arrays.asList("event played_5_games", "event mastered_1_games", "event played_8_games",
                "event mastered_3_games"), tracked());
    }
}
