package com.braritro.market.app;

/**
 * A subscriber that does nothing by itself (EmptySubscriber), under the name the v2 screens use.
 */
public class SimpleSubscriber<T> extends EmptySubscriber<T> {
}
