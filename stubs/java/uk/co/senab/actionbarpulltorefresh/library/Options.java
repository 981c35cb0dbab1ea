/*
 * Stand-in for ActionBar-PullToRefresh 0.9 (uk.co.senab.actionbarpulltorefresh), which no
 * registry serves at that version: how far (a share of the layout's height) a pull must go.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {
    float refreshScrollDistance = 0.5f;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Options mOptions = new Options();

        public Builder scrollDistance(float distance) {
            mOptions.refreshScrollDistance = distance;
            return this;
        }

        public Options build() {
            return mOptions;
        }
    }
}
