package com.dranelix.yapsnapp.adapter;

/**
 * ISortableAdapter provides a way to sort items in adapters
 */
public interface ISortableAdapter {

    /**
     * Change the current sort order
     * @param mode new sort order
     */
    void setCurrentSort(int mode);

    /**
     * Change the current filter to apply to list
     * @param newFilter new filter to set
     */
    void setCurrentFilter(String newFilter);

    /**
     * Change the current platform filter to apply to list
     * @param newFilter new filter to set
     */
    void setCurrentPlatformFilter(String newFilter);
}
