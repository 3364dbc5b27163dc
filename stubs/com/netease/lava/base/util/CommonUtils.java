package com.netease.lava.base.util;

import java.util.Collection;

/**
 * Stand-in for the NERtc SDK's collection helpers.
 */
public class CommonUtils {

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }
}
