/*
 * Stand-in for an analytics SDK that no registry serves: the events that the app tracks go
 * nowhere (analytics is a service that can't be had here).
 */
package analytics;

public final class Analytics {
    private Analytics() {
    }

    /** An event with its data; not reported. */
    public static void trackEvent(String name, Object data) {
    }
}
