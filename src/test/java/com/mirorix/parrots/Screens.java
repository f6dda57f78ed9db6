/*
 * Shared helpers for the tests: launching the app the way the launcher does, placing hand-built
 * grids and swiping on the game view, reading view and dialog text, and counting or reading rows
 * of the game database. Helpers that click or swipe idle the main looper afterwards, so work the
 * app posted has run before the caller asserts.
 */
package com.mirorix.parrots;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mirorix.parrots.dbzq.m.R;

import com.mirorix.parrots.views.GameView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as the app does and reads what it stores.
 */
final class Screens {

    private Screens() {
    }

    /** Starts the activity that the manifest's launcher intent names. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Finds the launcher activity through the manifest instead of naming it. The cast assumes
        // that activity is MainActivity, and setup takes it through create, start and resume.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Tiles from (column, row, value) triples, drawn as the view draws grid[column][row]. */
    static Tile[][] grid(int... cells) {
        // The grid is always 4 by 4, and cells must come in whole triples. Each tile's id is 100
        // plus its offset in cells, so the tiles get "100", "103", "106" and so on, all distinct.
        Tile[][] grid = new Tile[4][4];
        for (int i = 0; i < cells.length; i += 3) {
            grid[cells[i]][cells[i + 1]] = new Tile(String.valueOf(100 + i), cells[i + 2]);
        }
        return grid;
    }

    static void place(GameView view, Tile[][] grid) {
        // Rebuilds the tile views so they match the grid just set.
        view.getGameLogic().setGrid(grid);
        view.updateBoard();
    }

    static void swipe(GameView view, float deltaX, float deltaY) {
        // Sends a down event at (150, 150) and an up event 10 ms later, shifted by the deltas. The
        // game tests rely on positive x meaning right and positive y meaning down.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 150 + deltaX, 150 + deltaY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title of the latest game dialog (dialog_layout). */
    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    /** Clicks a button of the latest dialog and lets the main looper run what it posted. */
    static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long rows(String table) {
        return DatabaseUtils.queryNumEntries(GameApplication.getDbHelper().getReadableDatabase(), table);
    }

    /** time, score, status and undo_count of the game row with the given position, oldest first. */
    static int[] game(int position) {
        try (Cursor cursor = GameApplication.getDbHelper().getReadableDatabase().rawQuery(
                "select time, score, status, undo_count from game order by _id", null)) {
            cursor.moveToPosition(position);
            return new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)};
        }
    }

    static int[] lastGame() {
        // The position of the newest row in _id order.
        return game((int) rows("game") - 1);
    }
}
