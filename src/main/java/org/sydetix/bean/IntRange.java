/*
 * Pair of int bounds in public fields, stored exactly as given.
 */
package org.sydetix.bean;

public class IntRange {
    public int start;
    public int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
