/*
 * Holds one stored game record with its time, score, undo count and status. The status is turned
 * from its stored integer into a GameStatus through a lookup table built once per class load.
 */
package com.mirorix.parrots;

import java.util.HashMap;
import java.util.Map;

public class Game {

    private long time;
    private int score;
    private GameStatus status;
    private int undoCount;

    public Game(long time, int score, int status, int undoCount) {
        this.time = time;
        this.score = score;
        this.status = GameStatus.fromCode(status);
        this.undoCount = undoCount;
    }

    public long getTime() {
        return time;
    }

    public int getScore() {
        return score;
    }

    public int getUndoCount() {
        return undoCount;
    }

    /**
     * Each code matches the constant's ordinal, so the ordinal() values written by
     * NumbersDatabaseHelper come back unchanged through fromCode.
     */
    public enum GameStatus {
        active(0),
        interrupted(1),
        win(2),
        lose(3);

        private int code;

        private static Map<Integer, GameStatus> BY_CODE = new HashMap<Integer, GameStatus>();

        static {
            // Runs after every constant is constructed, so each code is already set when the map
            // is filled.
            for (GameStatus type : values()) {
                BY_CODE.put(type.code, type);
            }
        }

        GameStatus(int code) {
            this.code = code;
        }

        public static GameStatus fromCode(int code) {
            // Gives null for a code with no constant, since this is a plain map lookup.
            return BY_CODE.get(code);
        }
    }
}
