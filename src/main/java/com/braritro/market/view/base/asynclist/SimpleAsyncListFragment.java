package com.braritro.market.view.base.asynclist;

/**
 * An async list page of items E loaded in pages of T, with the presenter's requests and the
 * built-in adapter.
 */
public abstract class SimpleAsyncListFragment<T, E> extends AsyncListFragment<T, E> {
}
