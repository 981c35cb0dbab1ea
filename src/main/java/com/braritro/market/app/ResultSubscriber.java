package com.braritro.market.app;

/**
 * The subscriber of a request's result: callers override the callbacks that they need.
 */
public class ResultSubscriber<T> extends EmptySubscriber<T> {
}
