package com.garlarix.caimaosport.support.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {

    /**
     * Sorts in place by String.compareTo, ascending when asc, else descending; nulls count as
     * smallest.
     */
    public static void sortList(List<String> list, final boolean asc) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                return asc ? order : -order;
            }
        });
    }
}
