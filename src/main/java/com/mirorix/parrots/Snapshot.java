/*
 * Pairs a grid with a score for saving and restoring a board; it keeps the given array without
 * copying it.
 */
package com.mirorix.parrots;

public class Snapshot {

    private Tile[][] grid;
    private int score;

    public Snapshot(Tile[][] grid, int score) {
        this.grid = grid;
        this.score = score;
    }

    public Tile[][] getGrid() {
        return grid;
    }

    public int getScore() {
        return score;
    }
}
