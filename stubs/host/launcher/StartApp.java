// The start command: runs the app in Robolectric, its host here, against the backend stand-in,
// starts MainActivity as the launcher does and prints what the main screen shows.
package launcher;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs as a Robolectric test, also from main: starts the host, launches MainActivity, waits for
 * user details, then prints the balance and each offer card's visible texts, buttons in brackets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppHost.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppHost.waitFor(() -> MainActivity.userDetails != null);
        System.out.println("Balance: " + ((TextView) activity.findViewById(R.id.balance_text_view)).getText());
        ViewGroup offers = activity.findViewById(R.id.offers);
        for (int i = 0; i < offers.getChildCount(); i++) {
            StringBuilder card = new StringBuilder("Card:");
            print((ViewGroup) offers.getChildAt(i), card);
            System.out.println(card);
        }
    }

    private static void print(ViewGroup group, StringBuilder card) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                print((ViewGroup) view, card);
            } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                card.append(view instanceof Button ? " [" : " | ").append(((TextView) view).getText()).append(view instanceof Button ? "]" : "");
            }
        }
    }
}
