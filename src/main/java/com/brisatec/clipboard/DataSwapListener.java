/*
 * Callback pair for a positive or negative choice; the positive one takes an int id.
 */
package com.brisatec.clipboard;

public interface DataSwapListener {

    public void onPositiveClicked(int dbId);
    public void onNegativeClicked();
}
