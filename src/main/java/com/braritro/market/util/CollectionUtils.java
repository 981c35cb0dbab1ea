/*
 * Null-tolerant collection checks, where a null collection counts as empty with size 0.
 */
package com.braritro.market.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int safeSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
