/*
 * Sends a finished game's score, undo count and duration as three events in the game_process
 * category. Each event is labelled with the status name.
 */
package com.mirorix.parrots;

import android.content.Context;

import com.a.a.a.a.l;
import com.a.a.a.a.z;

public class GameAnalytics {

    public static void reportGameResult(Context context, Game.GameStatus gameStatus, int score, int undos, long timeInSeconds) {
        // Send app statistics.
        sendEvent(context, "game_process", "game_score", gameStatus.name(), score);
        sendEvent(context, "game_process", "game_undo", gameStatus.name(), undos);
        sendEvent(context, "game_process", "game_time", gameStatus.name(), timeInSeconds);
    }

    public static void sendEvent(Context context, String category, String action, String label, long value) {
        // Send statistics.
        l tracker = l.a(context);
        // Nothing is sent when l.a(context) yields null. Otherwise the object built by
        // z.a(...).a() from the category, action, label and value is handed to it.
        if (tracker != null) {
            tracker.a(z.a(category, action, label, value).a());
        }
    }
}
