/*
 * Holds one page index, fixed at construction and exposed read-only.
 */
package com.braritro.market.event;

public class PageChangeEnevt {
    private int index;

    public PageChangeEnevt(int index){
        this.index=index;
    }

    public int getIndex() {
        return index;
    }
}
