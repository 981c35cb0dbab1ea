/*
 * Stand-in for ActionBar-PullToRefresh 0.9 (uk.co.senab.actionbarpulltorefresh), which no
 * registry serves at that version: sets up a PullToRefreshLayout with its pullable children,
 * listener and options.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    /**
     * The activity is ignored in this stub; the library uses it to place its header over the
     * action bar.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private int[] mPullableIds = new int[0];
        private OnRefreshListener mListener;
        private Options mOptions = new Options();

        public SetupWizard theseChildrenArePullable(int... ids) {
            mPullableIds = ids;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public SetupWizard options(Options options) {
            mOptions = options;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(mPullableIds, mListener, mOptions);
        }
    }
}
