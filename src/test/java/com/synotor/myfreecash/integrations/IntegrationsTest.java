/*
 * Builds a bare Activity under Robolectric, constructs each ad integration on it and checks its
 * availability and the callbacks it logs. Callbacks are confirmed by counting exact log messages
 * per tag rather than through listeners.
 */
package com.synotor.myfreecash.integrations;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntegrationsTest {

    /**
     * Counts the entries logged under the tag whose message equals the text exactly, so an
     * assertion of 1 fails both when a callback is missing and when it fires twice.
     */
    private static int logged(String tag, String message) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void ironSourceWallIsAvailableAsReportedAndShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IronSourceIntegration ironSource = new IronSourceIntegration(activity);
        assertTrue(ironSource.isAvailable());

        ironSource.show();
        assertEquals(1, logged("INTEGRATION", "onOfferwallOpened"));
        assertEquals(1, logged("INTEGRATION", "onOfferwallClosed"));

        ironSource.onOfferwallAvailable(false);
        assertFalse(ironSource.isAvailable());
    }

    @Test
    public void tapJoyConnectsRequestsContentAndRequestsItAgainAfterADismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapJoyIntegration tapJoy = new TapJoyIntegration(activity);
        assertTrue(tapJoy.isAvailable());
        assertEquals(1, logged("TapJoy", "onContentReady"));

        tapJoy.show();
        assertEquals(1, logged("TapJoy", "onContentDismiss"));
        // The constructor already requested content once, so a count of 2 shows that the dismiss
        // triggered a second request.
        assertEquals(2, logged("TapJoy", "onContentReady"));
        assertTrue(tapJoy.placement.isContentReady());
    }
}
