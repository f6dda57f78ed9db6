/*
 * Stores game state in a SQLite database with two tables. The move table holds one JSON grid and
 * score per recorded step, used as an undo stack: insertMove pushes, undoMove pops the newest row
 * and getLastMove reads it. The game table holds one row per game. updateGame, startNewGame and
 * getLastGame all work on the row with the largest _id. getHighScores supplies the cursor that
 * GameListAdapter shows.
 */
package com.mirorix.parrots;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirorix.parrots.util.JsonHelper;

public class NumbersDatabaseHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade does nothing, so a higher version would leave both tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    public NumbersDatabaseHelper(Context context) {
        super(context, "numbers_db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // step stores a millisecond timestamp and bundle stores the grid as JSON text.
        sqLiteDatabase.execSQL("create table move(_id integer primary key autoincrement, step int, score int, bundle text);");
        sqLiteDatabase.execSQL("create table game(_id integer primary key autoincrement, time int, score int, status int, undo_count int);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Overwrites the newest game row only. If the table is empty the subquery yields null, so no
     * row matches and nothing is written.
     */
    public void updateGame(long time, int score, Game.GameStatus status, int undoCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", time);
        contentValues.put("score", score);
        // The ordinal is stored; it equals the status code, so Game.fromCode reads it back
        // correctly.
        contentValues.put("status", status.ordinal());
        contentValues.put("undo_count", undoCount);
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            database.update("game", contentValues, "_id = (SELECT MAX(_id) FROM game)", null);
        }
    }

    public void insertMove(Snapshot snapshot) {
        // The grid is serialized at call time, so the stored row is not affected by later changes
        // to the Tile objects.
        String json = JsonHelper.getInstance().toJson(snapshot.getGrid());
        ContentValues contentValues = new ContentValues();
        contentValues.put("step", System.currentTimeMillis());
        contentValues.put("score", snapshot.getScore());
        contentValues.put("bundle", json);
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            database.insert("move", null, contentValues);
        }
    }

    /**
     * Removes only the newest move. After it, getLastMove returns the step stored just before. The
     * result is false when no row was deleted.
     */
    public boolean undoMove() {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            int rows = database.delete("move", "_id = (SELECT MAX(_id) FROM move)", null);
            return rows > 0;
        }
        return false;
    }

    public Snapshot getLastMove() {
        Snapshot snapshot = null;
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            // Newest move first, limited to one row.
            Cursor cursor = database.query(
                    "move", null, null, null, null, null, "_id DESC", "1"
            );
            if (cursor.moveToFirst()) {
                String gridString = cursor.getString(cursor.getColumnIndex("bundle"));
                int score = cursor.getInt(cursor.getColumnIndex("score"));
                // Deserialized into fresh Tile objects, independent of any live board.
                Tile[][] grid = JsonHelper.getInstance().fromJson(gridString, Tile[][].class);
                snapshot = new Snapshot(grid, score);
            }
            cursor.close();
        }
        // Stays null when the move table has no rows.
        return snapshot;
    }

    public void clearMoves() {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            database.delete("move", null, null);
        }
    }

    /**
     * A newest game that still has score 0 is reused by resetting its fields, so abandoned empty
     * games do not pile up as rows. Otherwise a new active row is added with zero time, score and
     * undos.
     */
    public void startNewGame() {
        Game active = getLastGame();
        if (active != null && active.getScore() == 0) {
            updateGame(0, 0, Game.GameStatus.active, 0);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("time", 0);
            contentValues.put("score", 0);
            contentValues.put("status", Game.GameStatus.active.ordinal());
            contentValues.put("undo_count", 0);
            SQLiteDatabase database = getWritableDatabase();
            if (database != null) {
                database.insert("game", null, contentValues);
            }
        }
    }

    public Game getLastGame() {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            Cursor cursor = database.query(
                    "game", null, null, null, null, null, "_id DESC", "1"
            );
            if (cursor.moveToFirst()) {
                // Read as int even though updateGame accepts a long time.
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                int score = cursor.getInt(cursor.getColumnIndex("score"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int undoCount = cursor.getInt(cursor.getColumnIndex("undo_count"));
                cursor.close();
                return new Game(time, score, status, undoCount);
            }
            cursor.close();
        }
        // Null when the game table is empty.
        return null;
    }

    /**
     * The caller owns and must close the returned cursor.
     */
    public Cursor getHighScores() {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            return database.query(
                    "game",
                    null,
                    "score > 0",
                    null,
                    null,
                    null,
                    "score DESC, time ASC",
                    null);
        }
        return null;
    }

    public void deleteOtherGames() {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            // Keeps only the newest game row.
            database.delete("game", "_id != (SELECT MAX(_id) FROM game)", null);
        }
    }

}
