/*
 * Fills game_item rows from a game-table cursor, showing score, formatted time and a status icon.
 * newView inflates each row once and bindView refills it whenever a cursor row is shown. Because
 * CursorAdapter needs an _id column, the cursor has to carry one; the game table provides it.
 */
package com.mirorix.parrots;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorix.parrots.util.BoardUtils;
import com.mirorix.parrots.dbzq.m.R;

public class GameListAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;

    public GameListAdapter(Context context, Cursor cursor) {
        // Registers a content observer on the cursor, so the list can refresh when the cursor
        // reports a change.
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are looked up by name, so the cursor must include score, time and status.
        int score = cursor.getInt(cursor.getColumnIndex("score"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        TextView scoreText = view.findViewById(R.id.game_score);
        TextView timeText = view.findViewById(R.id.game_time);
        ImageView gameStatusIcon = view.findViewById(R.id.game_status);
        scoreText.setText(context.getString(R.string.game_score, score));
        timeText.setText(context.getString(R.string.game_time, BoardUtils.formatTime(time)));
        int res;
        // Decodes the stored integer with Game.GameStatus.fromCode, the same mapping Game uses for
        // its status.
        switch (Game.GameStatus.fromCode(status)) {
            case active:
                res = R.drawable.ic_play_colored;
                break;
            case win:
                res = R.drawable.ic_crown_colored;
                break;
            case lose:
                res = R.drawable.ic_lose_colored;
                break;
            // Any status not named above falls through into the interrupted case and gets the
            // interrupt icon.
            default:
            case interrupted:
                res = R.drawable.ic_interrupt_colored;
                break;
        }
        gameStatusIcon.setImageResource(res);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.game_item, null);
    }
}
