/*
 * A tile's value plus two string ids: its own and that of the last tile merged into it.
 */
package com.mirorix.parrots;

public class Tile {

    private String tileId;
    private String mergedId;
    private int value;

    public Tile(String tileId, int value) {
        this.tileId = tileId;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void mergeWith(Tile tile) {
        // Adds the other tile's value, e.g. 2 merged with 2 gives 4, and records that tile's id as
        // mergedId until clearMerged resets it.
        value += tile.getValue();
        mergedId = tile.getTileId();
    }

    public String getTileId() {
        return tileId;
    }

    public String getMergedId() {
        return mergedId;
    }

    public void clearMerged() {
        mergedId = null;
    }
}
