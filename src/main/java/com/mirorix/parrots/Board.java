/*
 * Holds the state of one 4x4 puzzle: a grid of Tile references indexed [row][column], the score, a
 * tile id counter and an undo counter. mergeColumns slides every tile toward row 0 and merges
 * equal neighbours. spawnTile then drops a 2 or 4 into a random empty cell. isGameOver and hasWon
 * inspect the grid after those steps. snapshot and restore trade the grid array and score with
 * Snapshot objects, and reset clears grid, ids and score.
 */
package com.mirorix.parrots;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Pair;

import com.mirorix.parrots.util.BoardUtils;
import com.mirorix.parrots.dbzq.m.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Board {

    private final int size = 4;
    private int winValue = 2048;
    /**
     * Rows come first: grid[y][x] is row y, column x, and every loop below follows that order.
     */
    private Tile[][] grid = new Tile[size][size];
    private int nextTileId = 0;
    private int score = 0;
    /**
     * Seeded from the clock, so the spawn sequence differs on each run.
     */
    private Random random = new Random(System.currentTimeMillis());
    public int[] colors;
    /**
     * Changed only through setUndoCount and incrementUndoCount; neither reset nor restore touches
     * it.
     */
    private int undoCount;

    public Board(Context context) {
        TypedArray array = context.getResources().obtainTypedArray(R.array.number_colors);
        colors = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        // One color per power of two, so the target tile is 2 raised to the number of colors; 11
        // colors give a win value of 2048.
        winValue = (int) Math.pow(2, colors.length);
    }

    private void addScore(int value) {
        score += value;
    }

    private String newTileId() {
        // Increments before returning, so after reset the first tile gets id "1".
        nextTileId++;
        return String.valueOf(nextTileId);
    }

    public void setNextTileId(int nextTileId) {
        this.nextTileId = nextTileId;
    }

    /**
     * Adopts the snapshot's own grid array rather than a copy.
     */
    public void restore(Snapshot snapshot) {
        setGrid(snapshot.getGrid());
        setScore(snapshot.getScore());
    }

    public void setGrid(Tile[][] grid) {
        this.grid = grid;
    }

    public Tile[][] getGrid() {
        return grid;
    }

    /**
     * Compacting first closes gaps so equal tiles become adjacent. The top-down pass nulls the
     * lower tile of each merged pair, so no tile merges twice in one call. The second compaction
     * closes the gaps that merging left. Example: column 2,2,2,empty becomes 4,empty,2,empty and
     * then 4,2,empty,empty, adding 4 to the score.
     */
    public void mergeColumns() {
        compactColumns();
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size - 1; y++) {
                Tile rowTile = grid[y][x];
                Tile nextRowTile = grid[y + 1][x];
                if (rowTile != null && nextRowTile != null &&
                        rowTile.getValue() == nextRowTile.getValue()) {
                    rowTile.mergeWith(nextRowTile);
                    // The score grows by the new merged value, e.g. 4 for a 2+2 merge.
                    addScore(rowTile.getValue());
                    grid[y + 1][x] = null;
                }
            }
        }
        compactColumns();
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int colorFor(int n) {
        // Reads colors at BoardUtils.log(n, 2) minus one.
        return colors[BoardUtils.log(n, 2) - 1];
    }

    /**
     * Gathers each column's non-null tiles from the top down and rewrites them from row 0, so
     * their order is kept and only the gaps move to the bottom.
     */
    public void compactColumns() {
        for (int x = 0; x < size; x++) {
            List<Tile> queue = new ArrayList<>();
            int queueLength = 0;
            for (int y = 0; y < size; y++) {
                Tile tile = grid[y][x];
                if (tile != null) {
                    queue.add(tile);
                    queueLength++;
                }
            }
            // Rows past the number of tiles are set to null, which clears their old contents.
            for (int y = 0; y < size; y++) {
                Tile value = null;
                if (y < queueLength) {
                    value = queue.get(y);
                }
                grid[y][x] = value;
            }
        }
    }

    public void setUndoCount(int undoCount) {
        this.undoCount = undoCount;
    }

    public boolean spawnTile() {
        // Each pair is (row, column), matching the grid's index order used on the write below.
        List<Pair<Integer, Integer>> cellsList = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                if (grid[y][x] == null) {
                    cellsList.add(new Pair<>(y, x));
                }
            }
        }
        if (!cellsList.isEmpty()) {
            int next = 0;
            // With one free cell the index stays 0; with none the method returns false without
            // changing the board.
            if (cellsList.size() > 1) {
                next = random.nextInt(cellsList.size());
            }
            Pair<Integer, Integer> position = cellsList.get(next);
            // nextInt(10) equals 4 in one case out of ten, so about a tenth of new tiles are 4 and
            // the rest are 2.
            Tile tile = new Tile(newTileId(), random.nextInt(10) == 4 ? 4 : 2);
            grid[position.first][position.second] = tile;
            return true;
        }
        return false;
    }

    /**
     * Checking only the lower and right neighbour of each cell still covers every adjacent pair
     * once. The result is true only when no cell is empty and no two neighbours hold equal values.
     */
    public boolean isGameOver() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                Tile tile = grid[y][x];
                if (tile == null) {
                    return false;
                }
                if (y < size - 1) {
                    Tile next = grid[y + 1][x];
                    if (next != null && tile.getValue() == next.getValue()) {
                        return false;
                    }
                }
                if (x < size - 1) {
                    Tile next = grid[y][x + 1];
                    if (next != null && tile.getValue() == next.getValue()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean hasWon() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                Tile tile = grid[y][x];
                // Needs an exact match with winValue.
                if (tile != null && tile.getValue() == winValue) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getNextTileId() {
        return nextTileId;
    }

    public int getSize() {
        return size;
    }

    public int getScore() {
        return score;
    }

    /**
     * Leaves undoCount as it was.
     */
    public void reset() {
        grid = new Tile[size][size];
        nextTileId = 0;
        score = 0;
    }

    public Snapshot snapshot() {
        // The snapshot shares this board's grid array and Tile objects, so later merges on the
        // board also change it.
        return new Snapshot(getGrid(), getScore());
    }

    public int getUndoCount() {
        return undoCount;
    }

    public void incrementUndoCount() {
        undoCount++;
    }
}
