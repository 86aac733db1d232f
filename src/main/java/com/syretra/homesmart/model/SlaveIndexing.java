package com.syretra.homesmart.model;

/**
 * Character offsets of one slave's block inside the port-data string.
 */
public class SlaveIndexing {
    private int startIndex;
    private int stopIndex;

    public SlaveIndexing(int startIndex, int stopIndex) {
        this.startIndex = startIndex;
        this.stopIndex = stopIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getStopIndex() {
        return stopIndex;
    }
}
