/*
 * Checks what the game keeps in its database: the stored moves that undo walks back through, the
 * restart rules, the running timer, resuming on the next launch, and closing of SQLite cursors.
 * The tests press MainActivity's buttons, call the shared NumbersDatabaseHelper directly and read
 * rows back through Screens.
 */
package com.mirorix.parrots;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.StrictMode;

import com.mirorix.parrots.dbzq.m.R;
import com.mirorix.parrots.views.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

    private static NumbersDatabaseHelper db() {
        return GameApplication.getDbHelper();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void undoStepsBackThroughStoredMoves() throws Exception {
        MainActivity activity = Screens.launch().get();
        GameView view = activity.findViewById(R.id.game_layout);
        Screens.place(view, Screens.grid(0, 0, 2, 1, 0, 2));
        // The launch has already stored a move for its random board. Clearing the moves and
        // storing a snapshot of the placed board makes that board the only state to return to.
        db().clearMoves();
        db().insertMove(view.getGameLogic().snapshot());
        Screens.swipe(view, 100, 0);
        assertEquals("4", Screens.text(activity, R.id.score_view));

        // Undo restores the placed board and a score of 0, raises the game's undo count to 1 and
        // leaves two tile views.
        click(activity, R.id.undo_button);
        Tile[][] grid = view.getGameLogic().getGrid();
        assertEquals(2, grid[0][0].getValue());
        assertEquals(2, grid[1][0].getValue());
        assertNull(grid[3][0]);
        assertEquals("0", Screens.text(activity, R.id.score_view));
        assertEquals(1, Screens.lastGame()[3]);
        assertEquals(2, view.getChildCount());

        // With one move left, a second undo changes nothing: the board keeps its 2 and the move
        // table keeps its row.
        click(activity, R.id.undo_button);
        assertEquals(2, view.getGameLogic().getGrid()[1][0].getValue());
        assertEquals(1, Screens.rows("move"));
    }

    @Test
    public void startResumeAndUndoCloseTheirCursors() throws Exception {
        // Finalizes objects left over from earlier tests before the policy is set, so their
        // cursors are not counted here.
        collectGarbage();
        List<String> leaks = Collections.synchronizedList(new ArrayList<String>());
        // StrictMode reports a cursor that was never closed when the collector finalizes it.
        // Runnable::run runs the listener on the reporting thread, so each message is stored as it
        // arrives.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> leaks.add(violation.getMessage())).build());
        // A full start-to-destroy cycle, then a resumed launch and an undo, exercise the start,
        // resume and undo paths.
        Screens.launch().pause().stop().destroy();
        click(Screens.launch().get(), R.id.undo_button);
        // Lets any cursor those paths left open be finalized and reported before the policy
        // returns to LAX.
        collectGarbage();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(Collections.emptyList(), leaks);
    }

    private static void collectGarbage() {
        // Runs several rounds because a single gc call does not guarantee that every unreachable
        // object gets finalized.
        for (int i = 0; i < 5; i++) {
            System.gc();
            System.runFinalization();
        }
    }

    @Test
    public void restartAsksOnlyOnceTheGameHasScored() throws Exception {
        MainActivity activity = Screens.launch().get();
        GameView view = activity.findViewById(R.id.game_layout);
        // Three tiles with a score of 0. Restarting such a game shows no dialog, keeps a single
        // game row and replaces the grid with a fresh two-tile board.
        Tile[][] unscored = Screens.grid(0, 0, 2, 1, 0, 4, 2, 0, 8);
        Screens.place(view, unscored);
        click(activity, R.id.restart_button);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, Screens.rows("game"));
        assertNotSame(unscored, view.getGameLogic().getGrid());
        assertEquals(2, view.getChildCount());

        // After the merge the score is 4, so restart asks first. Confirming keeps the old game as
        // row 0 with score 4 and status 1, adds a new active row and leaves only the new game's
        // first move.
        Screens.place(view, Screens.grid(0, 0, 2, 1, 0, 2));
        Screens.swipe(view, 100, 0);
        click(activity, R.id.restart_button);
        assertNotNull(ShadowDialog.getLatestDialog());
        Screens.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Screens.rows("game"));
        assertEquals(4, Screens.game(0)[1]);
        assertEquals(1, Screens.game(0)[2]);
        assertEquals(0, Screens.game(1)[2]);
        assertEquals("0", Screens.text(activity, R.id.score_view));
        assertEquals(2, view.getChildCount());
        assertEquals(1, Screens.rows("move"));
    }

    @Test
    public void timerTicksEachSecondAndPauseStoresTheTime() throws Exception {
        ActivityController<MainActivity> controller = Screens.launch();
        MainActivity activity = controller.get();
        String shown = Screens.text(activity, R.id.time_view);
        int seconds = -1;
        // Waits for three changes of the shown time. Each wait polls every 20 ms for up to 3 s and
        // idles the main looper so posted ticks run. The first reading must be at least 1 second,
        // and each later one exactly one more than the last.
        for (int tick = 0; tick < 3; tick++) {
            long deadline = System.currentTimeMillis() + 3000;
            while (shown.equals(Screens.text(activity, R.id.time_view)) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shown = Screens.text(activity, R.id.time_view);
            assertTrue(shown, shown.matches("00:\\d\\d"));
            int now = Integer.parseInt(shown.substring(3));
            assertTrue(shown, seconds < 0 ? now >= 1 : now == seconds + 1);
            seconds = now;
        }

        // Pausing must write the view's elapsed time to the game row while leaving the game
        // active.
        controller.pause();
        GameView view = activity.findViewById(R.id.game_layout);
        int[] game = Screens.lastGame();
        assertEquals(view.getElapsedTime(), game[0]);
        assertTrue(game[0] >= 2);
        assertEquals(0, game[2]);
    }

    @Test
    public void nextLaunchResumesTheStoredGame() throws Exception {
        // Runs one full launch so a game row exists, then overwrites its state with a move scored
        // 12, a time of 125 s and 3 undos.
        Screens.launch().pause().stop().destroy();
        Tile[][] grid = Screens.grid(0, 0, 2, 2, 1, 4);
        // (3, 3) holds a tile built by merging two 4s, and the restored board must show it as 8.
        grid[3][3] = new Tile("7", 4);
        grid[3][3].mergeWith(new Tile("9", 4));
        db().insertMove(new Snapshot(grid, 12));
        db().updateGame(125, 12, Game.GameStatus.active, 3);

        ActivityController<MainActivity> controller = Screens.launch();
        MainActivity activity = controller.get();
        Board board = ((GameView) activity.findViewById(R.id.game_layout)).getGameLogic();
        assertEquals(2, board.getGrid()[0][0].getValue());
        assertEquals(4, board.getGrid()[2][1].getValue());
        assertEquals(8, board.getGrid()[3][3].getValue());
        assertEquals(12, board.getScore());
        assertEquals("12", Screens.text(activity, R.id.score_view));
        String time = Screens.text(activity, R.id.time_view);
        // 125 seconds shows as 02:05, or as 02:06 if one tick ran before the check.
        assertTrue(time, time.equals("02:05") || time.equals("02:06"));
        assertEquals(3, board.getUndoCount());
        assertTrue(board.getNextTileId() >= 9);
        controller.pause().stop().destroy();

        // A stored move holding 2048 makes the next launch open with the win dialog.
        db().insertMove(new Snapshot(Screens.grid(1, 1, 2048), 2048));
        MainActivity won = Screens.launch().get();
        assertEquals(won.getString(R.string.you_win_title), Screens.dialogTitle());
    }
}
