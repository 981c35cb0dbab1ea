/*
 * Stand-in for ActionBar-PullToRefresh 0.9 (uk.co.senab.actionbarpulltorefresh), which no
 * registry serves at that version: called when the user pulled a list far enough.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
