/*
 * Declares an empty class with no state and only a no-argument constructor.
 */
package org.sydetix.misc.placeholder;

public class PlaceholderClass {

    public PlaceholderClass() {
    }
}
