/*
 * Provides static helpers for the board screen: a whole-number logarithm, mm:ss formatting,
 * status-bar tinting, and operations on Tile[][] grids. copyGrid builds new Tile objects from ids
 * and values, and isSameGrid compares ids and values rather than identity, so a fresh copy always
 * compares equal to its source. flipGrid and the two rotations re-orient a grid and keep the same
 * Tile objects.
 */
package com.mirorix.parrots.util;

import android.app.Activity;
import android.os.Build;

import com.mirorix.parrots.Tile;

import java.util.Locale;

/**
 * Helpers for the board screen; grids are square.
 */
public class BoardUtils {

    /**
     * The whole power of base that n holds: log(2048, 2) = 11.
     */
    public static int log(int n, int base) {
        // Counts whole divisions until n drops below base, so log(1000, 10) is 3 and log(1023, 2)
        // is 9. Any n below base, including zero and negatives, gives 0, and base is expected to
        // be at least 2.
        int power = 0;
        while (n >= base) {
            n /= base;
            power++;
        }
        return power;
    }

    /**
     * mm:ss, with minutes not capped at 59.
     */
    public static String formatTime(long seconds) {
        // Minutes come from seconds / 60 with no hours part, so 125 gives "02:05" and 3725 gives
        // "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void applyTintColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Copies the tiles too, since moves merge tiles in place.
     */
    public static Tile[][] copyGrid(Tile[][] grid) {
        // Each row is sized from its own source row, so rows of different lengths copy as they
        // are, and empty cells stay null.
        Tile[][] copy = new Tile[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            copy[i] = new Tile[grid[i].length];
            for (int j = 0; j < grid[i].length; j++) {
                Tile tile = grid[i][j];
                if (tile != null) {
                    // Only the id and the value carry over, and those are the two things
                    // isSameGrid compares.
                    copy[i][j] = new Tile(tile.getTileId(), tile.getValue());
                }
            }
        }
        return copy;
    }

    /**
     * Same empty cells, and the same tile ids and values in the others.
     */
    public static boolean isSameGrid(Tile[][] a, Tile[][] b) {
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[i].length; j++) {
                Tile first = a[i][j];
                Tile second = b[i][j];
                // Two empty cells count as equal, and an empty cell facing a tile returns false.
                // The loops follow a's shape, so b must be at least as large in both directions.
                if (first == null || second == null) {
                    if (first != second) {
                        return false;
                    }
                } else if (!first.getTileId().equals(second.getTileId())
                        || first.getValue() != second.getValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reverses the order of the first index in place.
     */
    public static void flipGrid(Tile[][] grid) {
        // Swaps row i with its mirror: for length 4 that is 0 with 3 and 1 with 2, and the middle
        // row of an odd length stays put. Only the outer array changes.
        for (int i = 0; i < grid.length / 2; i++) {
            Tile[] line = grid[i];
            grid[i] = grid[grid.length - 1 - i];
            grid[grid.length - 1 - i] = line;
        }
    }

    public static Tile[][] rotateRight(Tile[][] grid) {
        int n = grid.length;
        Tile[][] rotated = new Tile[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // For n = 4, rotated[0][0] is grid[0][3]. rotateLeft undoes this, and both methods
                // use grid.length for both sizes, so the grid must be square.
                rotated[i][j] = grid[j][n - 1 - i];
            }
        }
        return rotated;
    }

    public static Tile[][] rotateLeft(Tile[][] grid) {
        int n = grid.length;
        Tile[][] rotated = new Tile[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // For n = 4, rotated[0][0] is grid[3][0]. Applying this to rotateRight's result
                // gives back the original layout.
                rotated[i][j] = grid[n - 1 - j][i];
            }
        }
        return rotated;
    }
}
