/*
 * Checks the rate button and the Tracker log. The rate test first expects a market: view intent,
 * then makes only the web page resolvable and expects the app to open that page instead. The
 * analytics test reads Tracker log lines for the screen lifecycle and for one game result.
 */
package com.mirorix.parrots;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mirorix.parrots.dbzq.m.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAndAnalyticsTest {

    /**
     * The store page path, shared by the market: URI and the web URI.
     */
    private static final String PAGE = "details?id=com.mirorix.parrots.dbzq.m";

    private static List<String> trackerLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void rateOpensTheStorePageOrElseTheWebPage() throws Exception {
        MainActivity activity = Screens.launch().get();
        // Drops the intro activity started on first launch, so the next started activity is the
        // one the rate button opens.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.rate_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://" + PAGE), store.getData());

        // Registers a browser for the web URI only. With checkActivities on, starting an intent
        // that no activity resolves throws, so the market intent now fails and the app must take
        // its web fallback.
        Uri web = Uri.parse("http://play.google.com/store/apps/" + PAGE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate_button).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void screensAndGameResultsReachTheTracker() throws Exception {
        // Pausing and stopping the launched screen is expected to log its start and its stop under
        // the activity's class name.
        Screens.launch().pause().stop();
        assertTrue(trackerLog().contains("screen start " + MainActivity.class.getName()));
        assertTrue(trackerLog().contains("screen stop " + MainActivity.class.getName()));

        // One lost game with score 1234, 5 undos and 67 seconds should give three hits, one each
        // for score, undo count and time.
        GameAnalytics.reportGameResult(RuntimeEnvironment.getApplication(), Game.GameStatus.lose, 1234, 5, 67);
        List<String> log = trackerLog();
        assertTrue(log.contains("hit category=game_process action=game_score label=lose value=1234"));
        assertTrue(log.contains("hit category=game_process action=game_undo label=lose value=5"));
        assertTrue(log.contains("hit category=game_process action=game_time label=lose value=67"));
    }
}
