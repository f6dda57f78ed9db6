/*
 * Checks the scores screen that the main screen's score bar opens: the order and content of its
 * rows, the clear action and the up arrow. openScores stores the games each test starts from, then
 * builds GamesActivity with the intent the score bar started.
 */
package com.mirorix.parrots;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirorix.parrots.dbzq.m.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    /** Stores three scored games and a newest one at 0, then opens the scores from the score bar. */
    private static GamesActivity openScores() throws Exception {
        NumbersDatabaseHelper db = GameApplication.getDbHelper();
        // updateGame takes time, score, status and undo count. The rows are 50 s with 100 as a
        // win, 200 s with 300 as a loss and 20 s with 100 as interrupted. The last startNewGame
        // leaves a newest game at score 0 that the list is expected to leave out.
        db.startNewGame();
        db.updateGame(50, 100, Game.GameStatus.win, 0);
        db.startNewGame();
        db.updateGame(200, 300, Game.GameStatus.lose, 0);
        db.startNewGame();
        db.updateGame(20, 100, Game.GameStatus.interrupted, 0);
        db.startNewGame();
        MainActivity main = Screens.launch().get();
        // Drops the intro activity started on first launch, so the next started activity is the
        // one the score bar opens.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.score_bar).performClick();
        Intent scores = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GamesActivity.class, scores).setup().get();
    }

    private static void assertRow(GamesActivity activity, View row, int score, String time, int icon) {
        assertEquals(activity.getString(R.string.game_score, score),
                ((TextView) row.findViewById(R.id.game_score)).getText().toString());
        assertEquals(activity.getString(R.string.game_time, time),
                ((TextView) row.findViewById(R.id.game_time)).getText().toString());
        // The status icon is matched by the drawable resource it was created from.
        Drawable drawable = ((ImageView) row.findViewById(R.id.game_status)).getDrawable();
        assertEquals(icon, shadowOf(drawable).getCreatedFromResId());
    }

    @Test
    public void listsScoredGamesBestFirst() throws Exception {
        GamesActivity activity = openScores();
        ListView list = activity.findViewById(R.id.games_list_view);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Rows run from best score down, and the two 100s are ordered by time, so 00:20 comes
        // before 00:50. The 200 seconds shows as 03:20.
        assertRow(activity, adapter.getView(0, null, list), 300, "03:20", R.drawable.ic_lose_colored);
        assertRow(activity, adapter.getView(1, null, list), 100, "00:20", R.drawable.ic_interrupt_colored);
        assertRow(activity, adapter.getView(2, null, list), 100, "00:50", R.drawable.ic_crown_colored);
    }

    @Test
    public void clearKeepsTheNewestGameAndUpArrowGoesBack() throws Exception {
        GamesActivity activity = openScores();
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_clear));

        // Clear asks for confirmation. Confirming deletes every game except the newest, whose
        // score is still 0, and closes the screen.
        toolbar.getMenu().performIdentifierAction(R.id.menu_clear, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Screens.rows("game"));
        assertEquals(0, Screens.lastGame()[1]);
        assertTrue(activity.isFinishing());

        // Opens a fresh screen over the same kind of stored games, so the up arrow is tested on
        // its own.
        GamesActivity again = openScores();
        assertFalse(again.isFinishing());
        Toolbar bar = again.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is its ImageButton child, and clicking it should finish
        // the activity.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
