/*
 * compare walks both strings run by run, using chunk to cut the next run of all digits or all
 * non-digits, and the first pair of runs that differ decides the order.
 */
package com.renvanor.infoplay.utility;

import java.util.Comparator;

/**
 * Natural order of names: runs of digits compare by their value, so "L2" comes before "L10";
 * other runs compare as text, ignoring case.
 */
public class AlphanumComparator implements Comparator<String> {

    /**
     * Precondition: start lies inside s, so the returned run has at least one character.
     */
    private static String chunk(String s, int start) {
        int end = start;
        boolean digit = Character.isDigit(s.charAt(start));
        while (end < s.length() && Character.isDigit(s.charAt(end)) == digit) {
            end++;
        }
        return s.substring(start, end);
    }

    @Override
    public int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Null sorts before any string, and two nulls are equal.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        int i1 = 0, i2 = 0;
        while (i1 < s1.length() && i2 < s2.length()) {
            String c1 = chunk(s1, i1), c2 = chunk(s2, i2);
            i1 += c1.length();
            i2 += c2.length();
            int result;
            if (Character.isDigit(c1.charAt(0)) && Character.isDigit(c2.charAt(0))) {
                // Leading zeros go but one digit stays, so "007" becomes "7". The shorter digit
                // string is then the smaller number, e.g. "9" vs "10" gives 1 - 2 = -1, with no
                // parsing to overflow.
                String n1 = c1.replaceFirst("^0+(?=.)", ""), n2 = c2.replaceFirst("^0+(?=.)", "");
                result = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
            } else {
                result = c1.compareToIgnoreCase(c2);
            }
            if (result != 0) {
                return result;
            }
        }
        // When one string runs out, the one with more left sorts later, e.g. "L2" vs "L2a" gives 0
        // - 1 = -1.
        return (s1.length() - i1) - (s2.length() - i2);
    }
}
