/*
 * Four ordered constants from ZERO to THREE, whose ordinals run 0 through 3.
 */
package org.sydetix.tier;

public enum Rank {
    ZERO,
    ONE,
    TWO,
    THREE,
}
