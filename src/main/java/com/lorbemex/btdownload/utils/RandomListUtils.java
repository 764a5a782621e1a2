/*
 * Returns a shuffled copy of a list cut to at most n items, leaving the input list unchanged.
 */
package com.lorbemex.btdownload.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomListUtils {

    /**
     * 随机顺序取出最多 n 个不同元素（新列表）。
     */
    public static <T> List<T> getRandomList(List<T> list, int n) {
        List<T> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        Collections.shuffle(copy);
        // n is clamped to the range 0 to size: with size 3, n 5 gives 3 items and n -1 gives an
        // empty list.
        return new ArrayList<>(copy.subList(0, Math.max(0, Math.min(n, copy.size()))));
    }
}
