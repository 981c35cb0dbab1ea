package com.braritro.market.manager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push topics that the app listens to (a live topic while its page is open). The push
 * service itself is not part of this program; the topics are kept here for it.
 */
public class AppPushManager {

    private final Set<String> mTopics = Collections.synchronizedSet(new LinkedHashSet<>());

    public void subscribe(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribe(String topic) {
        mTopics.remove(topic);
    }

    public boolean isSubscribed(String topic) {
        return mTopics.contains(topic);
    }
}
