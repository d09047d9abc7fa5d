/*
 * Each helper folds the null case into the empty one, so callers can test or size a possibly
 * missing list or map in one call; for example, size(null) is 0 and isNotEmpty(null) is false.
 */
package com.peldevo.core.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe size and emptiness of collections and maps: null counts as empty, of size 0.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        // Defined through isEmpty, so null gives false.
        return !isEmpty(collection);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }
}
