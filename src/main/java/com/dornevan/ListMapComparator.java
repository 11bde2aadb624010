/*
 * Orders HashMap rows by the value under one key, either as integers parsed from the value's text
 * or as strings compared lexically, in ascending or descending order.
 */
package com.dornevan;

import java.util.Comparator;
import java.util.HashMap;

public final class ListMapComparator implements Comparator {
    public final boolean isNumber;
    public final String key;
    public final boolean ascending;

    public ListMapComparator(String key, boolean isNumber, boolean ascending) {
        this.isNumber = isNumber;
        this.key = key;
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object first, Object second) {
        HashMap firstMap = (HashMap) first;
        HashMap secondMap = (HashMap) second;
        boolean isNumber = this.isNumber;
        boolean ascending = this.ascending;
        String key = this.key;
        if (isNumber) {
            // Throws NumberFormatException for text that is not an integer, and
            // NullPointerException when a map lacks the key; the string path also throws on a
            // missing key.
            int firstValue = Integer.parseInt(firstMap.get(key).toString());
            int secondValue = Integer.parseInt(secondMap.get(key).toString());
            if (ascending) {
                if (firstValue >= secondValue) {
                    // Ascending returns -1, 0 or 1 in plain order and descending inverts it: 3
                    // against 7 gives -1 ascending and 1 descending.
                    return firstValue > secondValue ? 1 : 0;
                }
            } else if (firstValue <= secondValue) {
                return firstValue < secondValue ? 1 : 0;
            }
            return -1;
        }
        return ascending ? firstMap.get(key).toString().compareTo(secondMap.get(key).toString()) : secondMap.get(key).toString().compareTo(firstMap.get(key).toString());
    }
}
