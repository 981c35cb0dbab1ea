/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: the listener of a
 * tab strip's selections, with the members that the app calls.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
