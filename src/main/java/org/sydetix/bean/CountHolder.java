/*
 * Wraps one int count, fixed at construction and read-only.
 */
package org.sydetix.bean;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
