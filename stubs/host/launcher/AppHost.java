// Part of the host here, Robolectric, for the start command and the tests; not part of the app.
package launcher;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import backend.BackendServer;

import com.synotor.myfreecash.ui.activity.MainActivity;
import com.synotor.myfreecash.ui.view.ProgressIndicatorDialog;
import com.synotor.myfreecash.utils.AppCache;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    /**
     * Starts the backend stand-in and has Retrofit answer on the main thread, as it does on a
     * device (it looks for Dalvik to know it runs on Android). Frames, and so animations, advance
     * only with the clock that the caller moves (the app's tickers and special cards never stop).
     * The app's singletons forget what they kept from an earlier application.
     */
    public static BackendServer start() throws Exception {
        for (Class<?> type : new Class<?>[]{AppCache.class, ProgressIndicatorDialog.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        MainActivity.userDetails = null;
        // What a device does as the process starts: the manifest's lifecycle-process initializer
        // attaches ProcessLifecycleOwner to this application, with no activity started yet.
        LifecycleOwner process = ProcessLifecycleOwner.get();
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(process, name.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ShadowChoreographer.setPaused(true);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        return BackendServer.start();
    }

    private static final Duration FRAME = Duration.ofMillis(16);

    /**
     * Runs the main looper, a frame at a time, until the condition holds; ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            Thread.sleep(10);
        }
    }
}
