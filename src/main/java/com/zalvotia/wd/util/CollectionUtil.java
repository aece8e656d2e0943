/*
 * Treats a null map the same as an empty one.
 */
package com.zalvotia.wd.util;

import java.util.Map;

/**
 * 集合工具
 */
public class CollectionUtil {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
