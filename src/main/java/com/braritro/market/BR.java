package com.braritro.market;

/**
 * Binding-resource ids. The binding classes and view models name their variable ids by number;
 * 0 stands for all properties of an observable.
 */
public class BR {
    public static final int _all = 0;
}
