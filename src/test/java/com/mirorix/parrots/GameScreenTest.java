/*
 * Drives the game view with synthetic swipes on hand-placed grids, then checks the tiles, the
 * score, the stored moves and the end-of-game dialogs. Each test works on the board of a freshly
 * launched MainActivity.
 */
package com.mirorix.parrots;

import android.content.DialogInterface;

import com.mirorix.parrots.dbzq.m.R;
import com.mirorix.parrots.views.GameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private MainActivity activity;
    private GameView view;
    private Board board;

    @Before
    public void launch() throws Exception {
        activity = Screens.launch().get();
        shadowOf(activity).getNextStartedActivity();
        view = activity.findViewById(R.id.game_layout);
        board = view.getGameLogic();
    }

    private int tiles() {
        int count = 0;
        for (Tile[] line : board.getGrid()) {
            for (Tile tile : line) {
                count += tile == null ? 0 : 1;
            }
        }
        return count;
    }

    /**
     * Cells are read as grid[column][row], the same way Screens.grid builds them, and an empty
     * cell reads as 0.
     */
    private int at(int column, int row) {
        Tile tile = board.getGrid()[column][row];
        return tile == null ? 0 : tile.getValue();
    }

    @Test
    public void swipesPackAndMergeTowardTheSwipe() {
        // Row 0 holds two 2s at columns 0 and 1, and a 4 sits at (3, 2). Swiping right merges the
        // pair into a 4 at column 3, leaves the lone 4 in place and spawns one tile. That gives 3
        // tiles, a score of 4 and a second stored move after the launch's first.
        Screens.place(view, Screens.grid(0, 0, 2, 1, 0, 2, 3, 2, 4));
        Screens.swipe(view, 100, 0);
        assertEquals(4, at(3, 0));
        assertEquals(4, at(3, 2));
        assertEquals(3, tiles());
        assertEquals(4, board.getScore());
        assertEquals("4", Screens.text(activity, R.id.score_view));
        assertEquals(2, Screens.rows("move"));
        assertEquals(3, view.getChildCount());

        board.setScore(0);
        // The two 4s in row 1 merge at column 0 for 8 points, and the 2 in row 3 slides to column
        // 0.
        Screens.place(view, Screens.grid(1, 1, 4, 3, 1, 4, 2, 3, 2));
        Screens.swipe(view, -100, 0);
        assertEquals(8, at(0, 1));
        assertEquals(2, at(0, 3));
        assertEquals(8, board.getScore());

        // Swiping down on three 2s in column 2 merges the two nearest the bottom into a 4 at row
        // 3, and the third 2 stops at row 2.
        Screens.place(view, Screens.grid(2, 0, 2, 2, 1, 2, 2, 2, 2));
        Screens.swipe(view, 0, 100);
        assertEquals(4, at(2, 3));
        assertEquals(2, at(2, 2));

        // Swiping up merges the 2s at rows 1 and 3 of column 1 into a 4 at row 0 and lifts the 8
        // from (0, 3) to (0, 0).
        Screens.place(view, Screens.grid(1, 1, 2, 1, 3, 2, 0, 3, 8));
        Screens.swipe(view, 0, -100);
        assertEquals(4, at(1, 0));
        assertEquals(8, at(0, 0));

        board.setScore(0);
        // Four 2s in one row become two 4s, not one 8. So a tile merges at most once per swipe,
        // and the score is 4 + 4.
        Screens.place(view, Screens.grid(0, 2, 2, 1, 2, 2, 2, 2, 2, 3, 2, 2));
        Screens.swipe(view, -100, 0);
        assertEquals(4, at(0, 2));
        assertEquals(4, at(1, 2));
        assertEquals(8, board.getScore());
    }

    @Test
    public void swipeThatChangesNothingSpawnsAndStoresNothing() {
        Screens.place(view, Screens.grid(0, 0, 2, 1, 0, 4));
        // Both tiles are already packed to the left, so this swipe moves nothing. The 2-pixel drag
        // after it is also expected to leave the board alone, so no tile spawns and only the
        // launch's move row exists.
        Screens.swipe(view, -100, 0);
        Screens.swipe(view, 2, 0);
        assertEquals(2, tiles());
        assertEquals(2, at(0, 0));
        assertEquals(4, at(1, 0));
        assertEquals(1, Screens.rows("move"));
    }

    @Test
    public void mergingTheLastColourWinsTheGame() {
        // Two 1024s merge into 2048, which ends the game as a win. The stored game row gets the
        // win status and the score, and a Tracker log line reports the result.
        Screens.place(view, Screens.grid(0, 0, 1024, 1, 0, 1024));
        Screens.swipe(view, -100, 0);

        assertEquals(activity.getString(R.string.you_win_title), Screens.dialogTitle());
        int[] game = Screens.lastGame();
        assertEquals(2, game[2]);
        assertEquals(2048, game[1]);
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(
                log -> log.msg.contains("action=game_score label=win value=2048")));

        Screens.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, tiles());
        assertEquals(0, board.getScore());
        assertEquals("0", Screens.text(activity, R.id.score_view));
    }

    @Test
    public void fullBoardWithoutEqualNeighboursLosesTheGame() {
        // Fifteen tiles fill the board except (0, 0). Swiping left moves row 0 into the gap, the
        // spawned 2 or 4 fills (3, 0), and no two neighbours match afterwards, so no move remains.
        Screens.place(view, Screens.grid(
                1, 0, 8, 2, 0, 16, 3, 0, 32,
                0, 1, 64, 1, 1, 128, 2, 1, 256, 3, 1, 512,
                0, 2, 8, 1, 2, 16, 2, 2, 32, 3, 2, 64,
                0, 3, 128, 1, 3, 256, 2, 3, 512, 3, 3, 8));
        Screens.swipe(view, -100, 0);

        assertEquals(activity.getString(R.string.you_lose_title), Screens.dialogTitle());
        assertEquals(3, Screens.lastGame()[2]);
        Screens.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(GamesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
